/*
 * Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), which no registry serves.
 * One-key login needs the carrier's gateway, which this build cannot reach. Unless a gateway token
 * was handed in (setGatewayToken: a test's own call, with a token that the backend stand-in issued),
 * the environment check answers that this device cannot use it (code 600025), so the app falls back
 * to its other sign-in ways; with one, the check passes (600024) and the login page hands that token
 * back (600000). The page set-up calls change nothing.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    public static final String CODE_ENV_CHECK_FAIL = "600025";

    private static PhoneNumberAuthHelper instance;
    private static volatile String gatewayToken;

    private TokenResultListener listener;
    private final Reporter reporter = new Reporter();

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
    }

    public Reporter getReporter() {
        return reporter;
    }

    /** The token the carrier's gateway would give this device; null: no gateway. */
    public static void setGatewayToken(String token) {
        gatewayToken = token;
    }

    public void checkEnvAvailable(int type) {
        if (gatewayToken == null) {
            fail("终端环境检查失败，请使用其他登录方式");
        } else {
            succeed(TokenRet.of("600024", "终端支持认证", null));
        }
    }

    public void getLoginToken(Context context, int timeout) {
        String token = gatewayToken;
        if (token == null) {
            fail("终端环境检查失败，请使用其他登录方式");
        } else {
            succeed(TokenRet.of("600000", "获取token成功", token));
        }
    }

    private void succeed(TokenRet ret) {
        TokenResultListener l = listener;
        if (l != null) {
            l.onTokenSuccess(ret.toJson());
        }
    }

    public void quitLoginPage() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    private void fail(String msg) {
        TokenResultListener l = listener;
        if (l != null) {
            l.onTokenFailed(TokenRet.of(CODE_ENV_CHECK_FAIL, msg, null).toJson());
        }
    }

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}
