package account;

import com.quavetia.lib.app.bo.user.User;

/**
 * What a sign-in answers: the session token, its expiry in seconds, and the user.
 */
public class LoginResult {
    private String token;
    private long expireTime;
    private User user;

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public User getUser() {
        return user;
    }
}
