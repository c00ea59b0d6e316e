/*
 * Starts sign-in for the platform pushed into the observed value, after checking the user
 * agreement flag; only phoneAuth skips that check, and a refusal shows an agreement toast. Wechat,
 * alipay and sms each build an RxJava Single chain that shows loading on subscribe or on success,
 * moves between io and main threads, and hands the result to the activity's login callbacks or to
 * LoginResultConsumer and LoginStateConsumer. As an Action, the same class hides loading at the
 * end of the sms chain.
 */
package login.flow;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import io.reactivex.Scheduler;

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
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import callback.TaskDispatcher;
import user.settings.ActivityMapper;
import wxapi.LoginSession;
import wxapi.WxApiManager;
import wxsdk.WxApiProvider;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LoginTypeObserver implements Observer, io.reactivex.functions.Action {

    public final LoginActivity activity;

    public LoginTypeObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object login) {
        LoginPlatform loginType = (LoginPlatform) login;
        LoginActivity activity = this.activity;
        if (activity.loginViewModel.isAgreed() || LoginPlatform.phoneAuth.equals(loginType)) {
            if (LoginPlatform.wechat.equals(loginType)) {
                // The dialog, the flag and the TaskDispatcher are shared: MultiTaskHandler shows
                // the dialog and sets the flag once auth returns, and the success and error steps
                // below both receive taskRunner.
                LoadingDialog loadingDialog = LoadingDialog.newInstance();
                AtomicBoolean dialogShown = new AtomicBoolean(false);
                TaskDispatcher taskRunner = new TaskDispatcher(1, dialogShown, loadingDialog);
                WxApiManager wxApiManager = WxApiProvider.get();
                // the session is registered under its state so the auth callback can find it
                LoginSession session = new LoginSession();
                ConcurrentHashMap sessions = wxApiManager.pendingLogins;
                String state = session.state;
                sessions.put(state, session);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = state;
                // The result of sendReq is only logged; the chain below is built and subscribed
                // regardless of it.
                wxApiManager.logger.info("start login request : " + wxApiManager.api.sendReq(req));
                // If no result arrives within 60 seconds the chain fails with a TimeoutException,
                // which LoginResultConsumer in mode 0 only logs.
                Single loginResponse = session.result.timeout(60L, TimeUnit.SECONDS);
                Single accessTokenResponse = new io.reactivex.internal.operators.single.SingleDoFinally<>(loginResponse, new TaskDispatcher(9, wxApiManager, session))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                // This step runs on the main thread because of the observeOn above, so the loading
                // dialog can be shown; the following map then runs on an io thread.
                Single shownResponse = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(accessTokenResponse, new MultiTaskHandler(activity, loadingDialog, dialogShown))
                        .observeOn(Schedulers.io());
                Single userInfoResponse = new SingleMap<>(shownResponse, new TransCallback(3))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                io.reactivex.internal.operators.single.SingleDoOnSuccess loadingTask = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(userInfoResponse, new UiDispatcher(taskRunner, 5));
                io.reactivex.internal.operators.single.SingleDoOnError task = new io.reactivex.internal.operators.single.SingleDoOnError<>(loadingTask, new CallbackHandler(taskRunner, 6));
                // The log records the hashCode of the returned Disposable as an identifier for
                // this attempt.
                LoginActivity.logger.info("wx login start: "
                        + task.subscribe(activity.onLoginSuccess, new LoginResultConsumer(activity, 0)).hashCode());
            } else if (LoginPlatform.alipay.equals(loginType)) {
                // The current time in milliseconds, as a string, is sent as the auth info.
                String authInfo = String.valueOf(System.currentTimeMillis());
                Single authInfoRequest = new SingleMap<>(ApiClient.Holder.INSTANCE.service.alipayAuth(authInfo),
                        new TransCallback(13));
                Scheduler scheduler = Schedulers.io();
                // The request and the following map and flatMap run on io threads; only the final
                // callbacks are moved to the main thread.
                Single authInfoResponse = authInfoRequest.subscribeOn(scheduler).observeOn(scheduler);
                SingleMap alipayRequest = new SingleMap<>(authInfoResponse, new ActivityMapper(activity, 6));
                Single alipayResponse = new io.reactivex.internal.operators.single.SingleFlatMap<>(alipayRequest, new LanCallback(17))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                io.reactivex.internal.operators.single.SingleDoOnSubscribe task = new io.reactivex.internal.operators.single.SingleDoOnSubscribe<>(alipayResponse, new LoginLoadingStarter(activity));
                // Loading is shown on subscribe by LoginLoadingStarter and hidden by
                // LoginFragmentSwitcher.run however the chain ends.
                new io.reactivex.internal.operators.single.SingleDoFinally<>(task, new LoginFragmentSwitcher(activity))
                        .subscribe(activity.onLoginSuccess, activity.onLoginError);
            } else if (LoginPlatform.phoneAuth.equals(loginType)) {
                OneKeyLogin oneKeyLogin = new OneKeyLogin(activity, activity, activity.onLoginSuccess);
                // Loading is shown before the environment check; OneKeyLogin receives the activity
                // twice along with its success callback.
                activity.showLoading(true);
                oneKeyLogin.authHelper.checkEnvAvailable(2);
            } else if (LoginPlatform.sms.equals(loginType)) {
                if (activity.loginViewModel.isAgreed()) {
                    PhoneLoginViewModel session = activity.phoneViewModel;
                    String phone = session.phone.getValue();
                    Single verifyPrepare;
                    // A null phone counts as length 0; any length but 11, such as a 10-digit
                    // number, fails with a phone-format PromptException.
                    if ((phone != null ? phone.length() : 0) == 11) {
                        String code = session.imageCode;
                        SmsCodeResponse imgResp = session.smsCodeResponse.getValue();
                        String session_id = imgResp == null ? null : imgResp.getSessionId();
                        // A session id exists only after LoginResultConsumer has stored an earlier
                        // refused response, and then the request needs a non-empty image code. The
                        // first request, with no stored response, is sent with whatever code is
                        // held, even null.
                        if (session_id == null || !TextUtils.isEmpty(code)) {
                            Single codeRequest = ApiClient.Holder.INSTANCE.service.sendSmsCode(phone, code, session_id);
                            verifyPrepare = new SingleMap<>(codeRequest, new LanCallback(19))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                        } else {
                            verifyPrepare = Single.error(new PromptException("请填写图片验证码"));
                        }
                    } else {
                        verifyPrepare = Single.error(new PromptException("手机号格式错误"));
                    }
                    // Validation errors built with Single.error still pass through these steps, so
                    // loading is shown and then hidden by this class's run(), and
                    // LoginStateConsumer in mode 1 shows the prompt text.
                    io.reactivex.internal.operators.single.SingleDoOnSubscribe checkLoadingTag = new io.reactivex.internal.operators.single.SingleDoOnSubscribe<>(verifyPrepare, new LoginStateConsumer(activity, 0));
                    LoginActivity.logger.info("sms code request start: "
                            + new io.reactivex.internal.operators.single.SingleDoFinally<>(checkLoadingTag, new LoginTypeObserver(activity))
                                    .subscribe(new LoginResultConsumer(activity, 1),
                                            new LoginStateConsumer(activity, 1)).hashCode());
                } else {
                    activity.showToast("请先阅读并勾选以确认同意\n《用户协议》和《隐私协议》");
                }
            }
        } else {
            activity.showToast("请先阅读并勾选以确认同意\n《用户协议》和《隐私协议》");
        }
    }

    /**
     * Hides loading; passed as the doFinally step of the sms chain above.
     */
    @Override
    public final void run() {
        this.activity.showLoading(false);
    }
}
