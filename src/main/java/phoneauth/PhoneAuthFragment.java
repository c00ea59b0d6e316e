package phoneauth;

import app.login.ui.WxLoginFragment;
import login.LoginCallback;
import model.LoginPlatform;

/**
 * The login page as app.click.ClickDispatcher 6 sees it: its local-phone item, the one-key login picks
 * LoginPlatform.phoneAuth through {@link #loginCallback}, which hands the way to the shared
 * LoginViewModel like the page's own items do.
 */
public class PhoneAuthFragment extends WxLoginFragment {

    public final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void select(LoginPlatform platform) {
            viewModel.setLoginType(platform);
        }
    };
}
