/*
 * Runs a one-tap phone-number login through PhoneNumberAuthHelper. The constructor computes the
 * dialog dimensions in dp from the screen and the requested orientation, and registers a
 * first-stage listener with the helper. When that listener gets code 600024, it styles the auth
 * page with configureAuthUi, switches the helper to tokenListener and requests a login token. A
 * token arriving with code 600000 goes to loginWithToken, which exchanges it through
 * UserRepository off the main thread and hands the User to the caller. Failure paths end in
 * exitWithMessage, except code 700000, which closes the page without a message.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;

import io.reactivex.Single;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import m9.LoginResultMapper;
import m9.UserRepository;

import io.reactivex.internal.operators.single.SingleMap;

import login.flow.LoginHost;

import io.reactivex.schedulers.Schedulers;

import log.Logger;

import config.ConfigStore;

/**
 * 一键登录
 */
public final class OneKeyLogin {
    public static final Logger logger = new Logger(OneKeyLogin.class.getSimpleName());

    public final LoginHost host;
    public final PhoneNumberAuthHelper authHelper;
    public final Activity activity;
    /**
     * Receives the logged-in User on the main thread; any exception it throws is caught and
     * printed.
     */
    public final Consumer<User> userConsumer;
    /**
     * Size basis in dp, set once in the constructor and read by configureAuthUi; it stays 0 if no
     * switch case assigns it.
     */
    public int dialogWidth;
    public int dialogHeight;
    /**
     * SCREEN_ORIENTATION_BEHIND on API 26 and sensor portrait on every other level; it is passed
     * to the auth UI and also decides whether width and height are swapped.
     */
    public final int screenOrientation;
    /**
     * Second-stage listener. It is attached only after code 600024, so it receives the results of
     * the login-page token request.
     */
    public final TokenResultListener tokenListener;

    /**
     * host is cast back to LoginActivity in the callbacks, so the object stored there must be one.
     */
    public OneKeyLogin(final LoginActivity activity, LoginActivity host, LoginActivity.OneKeyLoginCallback userConsumer) {
        // listener for the login page itself
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // A JSON parse error or any other exception in this handler ends the flow with the
                // exit message instead of leaving the page open.
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    String code = tokenRet.getCode();
                    // 600001 only logs that the page opened, 600000 carries the token, and any
                    // other success code is ignored.
                    if ("600001".equals(code)) {
                        logger.log("start auth page success ：" + s);
                    } else if ("600000".equals(code)) {
                        String token = tokenRet.getToken();
                        // Detached before the network login so that no further auth-page results
                        // reach this listener during the exchange.
                        OneKeyLogin.this.authHelper.setAuthListener(null);
                        loginWithToken(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exitWithMessage(OneKeyLogin.this, "本机暂不支持免密登录");
                }
            }

            @Override
            public void onTokenFailed(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // 700000 closes the page and hides the loading state without a message; every
                    // other failure code shows the SDK's message text.
                    if ("700000".equals(tokenRet.getCode())) {
                        PhoneNumberAuthHelper helper = OneKeyLogin.this.authHelper;
                        helper.setAuthListener(null);
                        helper.quitLoginPage();
                        ((LoginActivity) OneKeyLogin.this.host).showLoading(false);
                    } else {
                        // Concatenating with an empty string turns a null msg into the text "null"
                        // instead of failing.
                        exitWithMessage(OneKeyLogin.this, "" + tokenRet.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exitWithMessage(OneKeyLogin.this, "登录授权失败");
                }
            }
        };
        this.activity = activity;
        this.host = host;
        this.userConsumer = userConsumer;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        final int screenHeight;
        {
            // Converts pixels to dp rounded to the nearest unit: 2400 px at density 3.0 gives
            // 800.5, which truncates to 800. Without a WindowManager the metrics stay zero, so the
            // result is 0.
            final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics outMetrics = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(outMetrics);
            }
            float screenHeightDp = outMetrics.heightPixels;
            // If reading the density fails, the raw pixel count remains as the height.
            try {
                screenHeightDp = outMetrics.heightPixels / activity.getResources().getDisplayMetrics().density + 0.5f;
            } catch (Exception e) {
            }
            screenHeight = (int) screenHeightDp;
        }

        final int screenWidth;
        {
            // Same conversion for width: 1080 px at density 3.0 gives 360.5, which truncates to
            // 360. On failure, the pixel count is kept.
            final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics outMetrics = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(outMetrics);
            }
            float screenWidthDp = outMetrics.widthPixels;
            try {
                screenWidthDp = outMetrics.widthPixels / activity.getResources().getDisplayMetrics().density + 0.5f;
            } catch (Exception e) {
                screenWidthDp = outMetrics.widthPixels;
            }
            screenWidth = (int) screenWidthDp;
        }
        // Starts from the display's current rotation and overrides it only when the preferred
        // orientation is an explicit landscape or portrait constant.
        final int nowOrientation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int screenType = nowOrientation;
        int preferredOrientation = screenOrientation;
        // BEHIND resolves to whatever orientation the activity itself requested.
        if (preferredOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            preferredOrientation = activity.getRequestedOrientation();
        }
        // Landscape maps to ROTATION_90 and portrait maps to ROTATION_180 only to select a case in
        // the switch below.
        if (preferredOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || preferredOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || preferredOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            screenType = Surface.ROTATION_90;
        } else if (preferredOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || preferredOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || preferredOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            screenType = Surface.ROTATION_180;
        }
        // With screenWidth 360 and screenHeight 800, the 90 and 270 cases give dialogWidth 800 and
        // dialogHeight 360, while the 0 and 180 cases keep 360 and 800.
        switch (screenType) {
            case Surface.ROTATION_0:
                dialogWidth = screenWidth;
                dialogHeight = screenHeight;
                break;
            case Surface.ROTATION_90:
                dialogWidth = screenHeight;
                dialogHeight = screenWidth;
                break;
            case Surface.ROTATION_180:
                dialogWidth = screenWidth;
                dialogHeight = screenHeight;
                break;
            case Surface.ROTATION_270:
                dialogWidth = screenHeight;
                dialogHeight = screenWidth;
                break;
            default:
        }

        // First-stage listener for the helper's initial result; 600024 is the only code that moves
        // on to the login page.
        final PhoneNumberAuthHelper authHelper = PhoneNumberAuthHelper.getInstance(
                activity.getApplicationContext(),
                new TokenResultListener() {
                    @Override
                    public void onTokenSuccess(String s) {
                        try {
                            TokenRet tokenRet = TokenRet.fromJson(s);
                            if ("600024".equals(tokenRet.getCode())) {
                                // The order matters here. The UI config must be set and
                                // tokenListener attached before getLoginToken, because its results
                                // go to whichever listener is attached at that moment; 5000 is the
                                // timeout in milliseconds.
                                configureAuthUi(OneKeyLogin.this);
                                OneKeyLogin.this.authHelper.setAuthListener(OneKeyLogin.this.tokenListener);
                                OneKeyLogin.this.authHelper.getLoginToken(OneKeyLogin.this.activity, 5000);
                            } else {
                                exitWithMessage(OneKeyLogin.this, "本机暂不支持免密登录");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            exitWithMessage(OneKeyLogin.this, "本机暂不支持免密登录");
                        }
                    }

                    @Override
                    public void onTokenFailed(String s) {
                        logger.log("onTokenFailed:" + s);
                        exitWithMessage(OneKeyLogin.this, "本机暂不支持一键免密登录");
                    }
                }
        );
        this.authHelper = authHelper;
        // Turns on the SDK's own logging through its reporter.
        authHelper.getReporter().setLoggerEnable(true);
        // Registers the SDK info string with the helper before any auth request uses it.
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        new Handler(Looper.getMainLooper());
    }

    /**
     * Closes the auth page, then runs loginByToken on the io scheduler, maps the response to a
     * User with LoginResultMapper, and delivers the result on the main thread. An error from the
     * request or the mapping goes to exitWithMessage.
     */
    public final void loginWithToken(String token) {
        authHelper.setAuthListener(null);
        authHelper.quitLoginPage();
        final UserRepository repo = UserRepository.Holder.INSTANCE;
        final Single source = repo.service.loginByToken(token);
        final LoginResultMapper mapper = new LoginResultMapper(repo);
        new SingleMap<>(source, mapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        LoginActivity host = (LoginActivity) OneKeyLogin.this.host;

                        // The loading state is hidden before the consumer runs, so it is cleared
                        // even if the consumer throws.
                        host.showLoading(false);
                        try {
                            // A failure in the caller's handling is only printed and is not
                            // reported to the user as a login failure.
                            userConsumer.accept(user);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        exitWithMessage(OneKeyLogin.this, "登录失败");
                    }
                });
    }

    /**
     * Shared exit path. The listener is detached first so that SDK callbacks arriving after the
     * page closes no longer reach this class.
     */
    public static void exitWithMessage(OneKeyLogin loginPage, String message) {
        final PhoneNumberAuthHelper authHelper = loginPage.authHelper;
        authHelper.setAuthListener(null);
        authHelper.quitLoginPage();
        // host must be a LoginActivity, or this cast throws.
        LoginActivity host = (LoginActivity) loginPage.host;
        host.showLoading(false);
        host.showMessage(message);
    }

    /**
     * Rebuilds the auth page's look from the dialog size. The dialog width is 80% of dialogWidth
     * and its height is 65% of dialogHeight minus 50. navHeight, a tenth of that height, scales
     * the logo, number, slogan and button positions.
     */
    public static void configureAuthUi(OneKeyLogin loginPage) {
        final PhoneNumberAuthHelper authHelper = loginPage.authHelper;
        // Removes any layouts registered by an earlier call, so only the layout added below is in
        // effect.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        final int dialogWidth = loginPage.dialogWidth;
        final int dialogHeight = loginPage.dialogHeight;
        int authPageWindowOffsetX;
        int authPageWindowOffsetY;
        authPageWindowOffsetX = (int) (0.8f * dialogWidth);
        authPageWindowOffsetY = (int) (0.65f * dialogHeight) - 50;
        // Example: with dialogWidth 360 and dialogHeight 800, the dialog is 288 wide and 470 high,
        // and navHeight is 47.
        int navHeight = authPageWindowOffsetY / 10;
        // The custom action bar's close button is wired by AuthCloseDelegate when the SDK creates
        // that view.
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_port_dialog_action_bar, new AuthCloseDelegate(loginPage))
                .build());
        final int brandColor = loginPage.activity.getResources().getColor(com.mobile.auth.R.color.colorPrimary, null);
        // The privacy link comes from stored preferences; a missing entry passes null as the URL.
        String privacyUrl = ConfigStore.Holder.INSTANCE.preferences.getString("L_URL_Privacy", null);
        // Vertical positions are multiples of navHeight, so the layout scales with the dialog.
        // With navHeight 47 and width 288, the logo sits at 47 and is 65 square, the number sits
        // at 178 and the slogan at 211, and the button is 222 wide and 42 high at 235.
        final AuthUIConfig.Builder uiCfgBuilder = new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私协议》", privacyUrl)
                .setAppPrivacyColor(0xff777777, brandColor)
                .setPrivacyTextSize(14)

                .setProtocolGravity(Gravity.START)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setCheckBoxWidth(24)
                .setCheckBoxHeight(24)

                .setLogBtnToastHidden(false)

                .setNavHidden(true)
                .setSwitchAccHidden(true)
                .setNavReturnHidden(true)

                .setDialogBottom(false)
                .setNavColor(0xff2196f3)
                .setWebNavColor(brandColor)

                .setLogoOffsetY(navHeight)
                .setLogoWidth((int) (navHeight * 1.4f))
                .setLogoHeight((int) (navHeight * 1.4f))
                .setLogoImgPath("icon_bgless_512")

                .setNumFieldOffsetY((int) (navHeight * 3.8f))
                .setNumberSize(18)

                .setSloganOffsetY((int) (navHeight * 4.5f))
                .setSloganTextSize(11)

                .setLogBtnWidth((int) (authPageWindowOffsetX - navHeight * 1.4f))
                .setLogBtnHeight((int) (navHeight * 0.9f))
                .setLogBtnTextSizeDp(16)
                .setLogBtnText("一键登录")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setLogBtnOffsetY(navHeight * 5)

                .setPageBackgroundPath("dialog_page_background")

                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")

                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》");

        // The 80% and 65% values from above become the dialog size, and the orientation chosen in
        // the constructor is applied.
        uiCfgBuilder.setDialogWidth(authPageWindowOffsetX)
                .setDialogHeight(authPageWindowOffsetY)
                .setScreenOrientation(loginPage.screenOrientation);

        // Applied before getLoginToken in the first-stage listener opens the page, so the page
        // opens with this styling.
        authHelper.setAuthUIConfig(uiCfgBuilder.create());
    }
}
