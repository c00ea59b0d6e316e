package wechat;

import phoneauth.PhoneAuthFragment;

/**
 * The login page as app.click.ClickDispatcher 5 sees it: its main WeChat button picks
 * LoginPlatform.wechat through the page's loginCallback. The page that the app creates,
 * app.login.ui.WxLoginFragment, is a subclass.
 */
public class WechatLoginFragment extends PhoneAuthFragment {

    public WechatLoginFragment(int layoutId) {
        super(layoutId);
    }
}
