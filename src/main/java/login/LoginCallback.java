package login;

import model.LoginPlatform;

/**
 * Takes the sign-in way that a login page's button picks (app.click.ClickDispatcher 5 and 6).
 */
public interface LoginCallback {
    void select(LoginPlatform platform);
}
