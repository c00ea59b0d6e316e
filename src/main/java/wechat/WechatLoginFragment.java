package wechat;

import app.login.ui.WxLoginFragment;
import login.LoginCallback;
import model.LoginPlatform;

/**
 * The login page as app.click.ClickDispatcher 5 sees it: its main WeChat button picks
 * LoginPlatform.wechat through {@link #loginCallback}, which hands the way to the shared
 * LoginViewModel like the page's own items do.
 */
public class WechatLoginFragment extends WxLoginFragment {

    public final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void select(LoginPlatform platform) {
            viewModel.setLoginType(platform);
        }
    };
}
