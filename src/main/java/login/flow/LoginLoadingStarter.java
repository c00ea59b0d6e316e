package login.flow;

import com.quavetia.app.transfer.page.login.LoginActivity;

/**
 * Switches loading on whenever it receives a value, whatever that value is.
 */
public final class LoginLoadingStarter implements ga.b_2 {
    public final LoginActivity activity;

    public LoginLoadingStarter(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object result) throws Exception {
        ea.b_2 disposable = (ea.b_2) result;
        this.activity.showLoading(true);
    }
}
