/*
 * Shows the activity's loading indicator as soon as the alipay login chain is subscribed, as its
 * doOnSubscribe callback; LoginFragmentSwitcher.run hides it when the chain ends.
 */
package login.flow;

import com.quavetia.app.transfer.page.login.LoginActivity;

public final class LoginLoadingStarter implements io.reactivex.functions.Consumer {
    public final LoginActivity activity;

    public LoginLoadingStarter(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object result) throws Exception {
        io.reactivex.disposables.Disposable disposable = (io.reactivex.disposables.Disposable) result;
        this.activity.showLoading(true);
    }
}
