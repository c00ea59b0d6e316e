package login.flow;

import android.text.TextUtils;

import androidx.lifecycle.r_2;

import ca.l_2;

import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import api.ApiClient;
import app.login.OneKeyLogin;
import app.login.phone.PhoneLoginViewModel;
import app.transfer.callback.CallbackHandler;
import app.transfer.dispatch.UiDispatcher;
import app.transfer.net.LanCallback;
import app.transfer.net.TransCallback;
import dialog.LoadingDialog;
import errors.PromptException;
import model.LoginPlatform;
import oa.i_2;
import oa.j_2;
import oa.m_2;
import callback.TaskDispatcher;
import user.settings.ActivityMapper;
import wxapi.LoginSession;
import wxapi.WxApiManager;
import wxsdk.WxApiProvider;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Observes the requested login platform and starts the matching login flow; run() switches the
 * loading indicator off again.
 */
public final class LoginTypeObserver implements r_2, ga.a_2 {

    public final LoginActivity activity;

    public LoginTypeObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void d(Object login) {
        LoginPlatform loginType = (LoginPlatform) login;
        LoginActivity activity = this.activity;
        // Every platform needs the agreement box ticked except phoneAuth, which passes straight
        // through; all others fall to the toast at the end.
        if (activity.loginViewModel.isAgreed() || LoginPlatform.phoneAuth.equals(loginType)) {
            if (LoginPlatform.wechat.equals(loginType)) {
                LoadingDialog loadingDialog = LoadingDialog.newInstance();
                AtomicBoolean dialogShown = new AtomicBoolean(false);
                // dialogShown starts false and is shared with the MultiTaskHandler below, which
                // sets it once the loading dialog has been put up.
                TaskDispatcher taskRunner = new TaskDispatcher(1, dialogShown, loadingDialog);
                WxApiManager wxApiManager = WxApiProvider.get();
                // the session is registered under its state so the auth callback can find it
                LoginSession session = new LoginSession();
                ConcurrentHashMap sessions = wxApiManager.sessions;
                String state = session.state;
                sessions.put(state, session);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = state;
                wxApiManager.logger.info("start login request : " + wxApiManager.api.sendReq(req));
                m_2 loginResponse = session.result.l(60L, TimeUnit.SECONDS);
                j_2 accessTokenResponse = new oa.b_2<>(loginResponse, new TaskDispatcher(9, wxApiManager, session))
                        .g(da.a_2.a());
                j_2 shownResponse = new oa.e_2<>(accessTokenResponse, new MultiTaskHandler(activity, loadingDialog, dialogShown))
                        .g(ta.a_2.b);
                j_2 userInfoResponse = new i_2<>(shownResponse, new TransCallback(3))
                        .g(da.a_2.a());
                oa.e_2 loadingTask = new oa.e_2<>(userInfoResponse, new UiDispatcher(taskRunner, 5));
                oa.c_2 task = new oa.c_2<>(loadingTask, new CallbackHandler(taskRunner, 6));
                // Errors go to LoginResultConsumer mode 0, which only logs a TimeoutException and
                // shows a toast for anything else.
                LoginActivity.logger.info("wx login start: "
                        + task.i(activity.onLoginSuccess, new LoginResultConsumer(activity, 0)).hashCode());
            } else if (LoginPlatform.alipay.equals(loginType)) {
                // The current time in milliseconds, as a decimal string, is the only argument
                // passed to alipayAuth.
                String authInfo = String.valueOf(System.currentTimeMillis());
                ca.m_2 authInfoRequest = new i_2<>(ApiClient.Holder.INSTANCE.service.alipayAuth(authInfo),
                        new TransCallback(13));
                l_2 scheduler = ta.a_2.b;
                j_2 authInfoResponse = authInfoRequest.k(scheduler).g(scheduler);
                i_2 alipayRequest = new i_2<>(authInfoResponse, new ActivityMapper(activity, 6));
                j_2 alipayResponse = new oa.g_2<>(alipayRequest, new LanCallback(17))
                        .g(da.a_2.a());
                oa.d task = new oa.d<>(alipayResponse, new LoginLoadingStarter(activity));
                new oa.b_2<>(task, new LoginFragmentSwitcher(activity))
                        .i(activity.onLoginSuccess, activity.onLoginError);
            } else if (LoginPlatform.phoneAuth.equals(loginType)) {
                // The activity is passed twice and onLoginSuccess is handed over; loading is
                // switched on before the environment check starts.
                OneKeyLogin oneKeyLogin = new OneKeyLogin(activity, activity, activity.onLoginSuccess);
                activity.showLoading(true);
                oneKeyLogin.authHelper.checkEnvAvailable(2);
            } else if (LoginPlatform.sms.equals(loginType)) {
                if (activity.loginViewModel.isAgreed()) {
                    PhoneLoginViewModel session = activity.phoneViewModel;
                    String phone = session.phone.d();
                    ca.m_2 verifyPrepare;
                    // A missing phone counts as length 0; anything other than exactly 11
                    // characters fails with a prompt instead of sending a request.
                    if ((phone != null ? phone.length() : 0) == 11) {
                        String code = session.imageCode;
                        SmsCodeResponse imgResp = session.smsCodeResponse.d();
                        String session_id = imgResp == null ? null : imgResp.getSessionId();
                        // The code is requested when no image-code session exists yet, or when an
                        // image code has been typed; a session with no typed code prompts for one.
                        if (session_id == null || !TextUtils.isEmpty(code)) {
                            ca.m_2 codeRequest = ApiClient.Holder.INSTANCE.service.sendSmsCode(phone, code, session_id);
                            verifyPrepare = new i_2<>(codeRequest, new LanCallback(19))
                                    .k(ta.a_2.b)
                                    .g(da.a_2.a());
                        } else {
                            verifyPrepare = ca.m_2.e(new PromptException("请填写图片验证码"));
                        }
                    } else {
                        verifyPrepare = ca.m_2.e(new PromptException("手机号格式错误"));
                    }
                    // LoginStateConsumer mode 0 switches loading on; below, the new observer's
                    // run() switches it off, LoginResultConsumer mode 1 takes the response and
                    // LoginStateConsumer mode 1 the error.
                    oa.d checkLoadingTag = new oa.d<>(verifyPrepare, new LoginStateConsumer(activity, 0));
                    LoginActivity.logger.info("sms code request start: "
                            + new oa.b_2<>(checkLoadingTag, new LoginTypeObserver(activity))
                                    .i(new LoginResultConsumer(activity, 1),
                                            new LoginStateConsumer(activity, 1)).hashCode());
                } else {
                    activity.showToast("请先阅读并勾选以确认同意\n《用户协议》和《隐私协议》");
                }
            }
        } else {
            activity.showToast("请先阅读并勾选以确认同意\n《用户协议》和《隐私协议》");
        }
    }

    @Override
    public final void run() {
        this.activity.showLoading(false);
    }
}
