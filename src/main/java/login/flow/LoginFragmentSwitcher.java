/*
 * Swaps the login page's fragment by platform and hides the activity's loading indicator. As an
 * Action it is the doFinally step of the alipay login chain, undoing the loading that
 * LoginLoadingStarter shows when that chain is subscribed.
 */
package login.flow;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.wykc.R;

import app.login.phone.PhoneLoginFragment;
import app.login.ui.WxLoginFragment;
import model.LoginPlatform;

public final class LoginFragmentSwitcher implements io.reactivex.functions.Action, Observer {
    public final LoginActivity activity;

    public LoginFragmentSwitcher(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs once the chain ends, whether by success, error or disposal, so loading is hidden in
     * every outcome.
     */
    @Override
    public void run() throws Exception {
        this.activity.showLoading(false);
    }

    @Override
    public void onChanged(Object value) {
        LoginPlatform type = (LoginPlatform) value;
        LoginActivity activity = this.activity;
        if (LoginPlatform.wechat.equals(type)) {
            // Clears the agreement flag so isAgreed() is false on the new page until it is set
            // again; only the wechat and sms values swap fragments, and any other value leaves the
            // page unchanged.
            activity.loginViewModel.agreed = false;
            FragmentManager m = activity.getSupportFragmentManager();
            FragmentTransaction ts = androidx.activity.result.d.f(m, m);
            ts.replace(R.id.fragment_root, new WxLoginFragment(), "wxLogin");
            ts.commit();
        } else if (LoginPlatform.sms.equals(type)) {
            activity.loginViewModel.agreed = false;
            FragmentManager m = activity.getSupportFragmentManager();
            FragmentTransaction ts = androidx.activity.result.d.f(m, m);
            ts.replace(R.id.fragment_root, new PhoneLoginFragment(), "phoneLogin");
            ts.commit();
        }
    }
}
