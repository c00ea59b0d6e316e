package login.flow;

import androidx.fragment.app.a_2;
import androidx.fragment.app.g0_2;
import androidx.lifecycle.r_2;

import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.wykc.R;

import app.login.phone.PhoneLoginFragment;
import app.login.ui.WxLoginFragment;
import model.LoginPlatform;

public final class LoginFragmentSwitcher implements ga.a_2, r_2 {
    public final LoginActivity activity;

    public LoginFragmentSwitcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
        this.activity.showLoading(false);
    }

    @Override
    public void d(Object value) {
        LoginPlatform type = (LoginPlatform) value;
        LoginActivity activity = this.activity;
        if (LoginPlatform.wechat.equals(type)) {
            // Switching to the wechat or SMS screen clears the agreement, so it must be ticked
            // again there; other platforms change nothing.
            activity.loginViewModel.agreed = false;
            g0_2 m = activity.r();
            a_2 ts = androidx.activity.result.d.f(m, m);
            // The tags "wxLogin" and "phoneLogin" identify the two fragments put into
            // fragment_root.
            ts.d(R.id.fragment_root, new WxLoginFragment(), "wxLogin");
            ts.f();
        } else if (LoginPlatform.sms.equals(type)) {
            activity.loginViewModel.agreed = false;
            g0_2 m = activity.r();
            a_2 ts = androidx.activity.result.d.f(m, m);
            ts.d(R.id.fragment_root, new PhoneLoginFragment(), "phoneLogin");
            ts.f();
        }
    }
}
