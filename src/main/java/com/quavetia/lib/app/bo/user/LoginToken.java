package com.quavetia.lib.app.bo.user;

/**
 * The backend's login token and its expiry (epoch seconds).
 */
public class LoginToken {
    private String token;
    private long expireTime;

    public LoginToken() {
    }

    public LoginToken(String token, long expireTime) {
        this.token = token;
        this.expireTime = expireTime;
    }

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
