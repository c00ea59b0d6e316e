package com.quavetia.lib.app.bo.user;

/**
 * A signed-in account as the backend describes it.
 */
public class User {
    private String uid;
    private String nickname;
    private String avatar;
    private String phone;
    private String verifyId;
    private Vip vip;

    /** Whether the user holds a VIP membership that has not expired yet. */
    public static boolean isVip(User user) {
        if (user == null || user.vip == null) {
            return false;
        }
        return user.vip.getExpireTime() > System.currentTimeMillis() / 1000L;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    /** The id of the verified phone binding; empty when no phone is bound. */
    public String getVerifyId() {
        return verifyId;
    }

    public Vip getVip() {
        return vip;
    }

    /** A VIP membership; the expiry time is in seconds. */
    public static class Vip {
        private long expireTime;

        public long getExpireTime() {
            return expireTime;
        }
    }
}
