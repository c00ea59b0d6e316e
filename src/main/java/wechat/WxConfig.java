package wechat;

import android.app.Application;

/**
 * The application and the WeChat app id that the WeChat SDK is registered with.
 */
public final class WxConfig {
    public static Application context;
    public static String appId;

    private WxConfig() {
    }
}
