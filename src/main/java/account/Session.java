package account;

import com.quavetia.lib.app.bo.user.LoginToken;

/**
 * The signed-in session: its login token.
 */
public final class Session {
    public final LoginToken token;

    public Session(LoginToken token) {
        this.token = token;
    }
}
