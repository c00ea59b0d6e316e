package wxsdk;

import wechat.WxConfig;
import wxapi.WxApiManager;

/**
 * The one WeChat SDK manager of the app, made on first use with the configured app id.
 */
public final class WxApiProvider {
    private static WxApiManager manager;

    private WxApiProvider() {
    }

    public static synchronized WxApiManager get() {
        if (manager == null) {
            manager = new WxApiManager(WxConfig.context, WxConfig.appId);
        }
        return manager;
    }
}
