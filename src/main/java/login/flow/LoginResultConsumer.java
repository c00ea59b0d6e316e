/*
 * Handles two login outcomes chosen by mode: mode 0 is the error consumer of the wechat login
 * chain, and any other mode consumes the SMS code response of the phone login. A successful
 * response launches the code-entry screen; a refused one is stored, so the next request carries
 * its session id and needs an image code.
 */
package login.flow;

import android.text.TextUtils;

import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;

import java.util.concurrent.TimeoutException;

import app.login.phone.VerifyCodeArgs;
import exception.ServiceException;

public final class LoginResultConsumer implements io.reactivex.functions.Consumer {
    public final int mode;
    public final LoginActivity activity;

    public LoginResultConsumer(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            case 0: {
                Throwable e = (Throwable) value;
                LoginActivity activity = this.activity;
                // The wechat chain times out after 60 seconds; a timeout is only logged and shows
                // no toast.
                if (e instanceof TimeoutException) {
                    LoginActivity.logger.info("wx login operation timeout");
                } else {
                    activity.showToast(e instanceof ServiceException ? "" + e.getMessage() : "登录服务异常");
                }
                break;
            }
            default: {
                SmsCodeResponse imgPromptResp = (SmsCodeResponse) value;
                LoginActivity activity = this.activity;
                if (imgPromptResp.isSuccess()) {
                    String phone = activity.phoneViewModel.phone.getValue();
                    String sessionId = imgPromptResp.getSessionId();
                    // Seconds become an absolute deadline in milliseconds: with 60 seconds and a
                    // current time T, expireAt is T + 60000.
                    long expireAt = System.currentTimeMillis() + imgPromptResp.getExpireSeconds() * 1000L;
                    androidx.activity.result.ActivityResultLauncher delegate = activity.codeLauncher;
                    VerifyCodeArgs dto = new VerifyCodeArgs();
                    dto.phone = phone;
                    dto.sessionId = sessionId;
                    dto.expireAt = expireAt;
                    delegate.launch(dto);
                } else {
                    LoginActivity.logger.info("show img verify code");
                    activity.phoneViewModel.smsCodeResponse.setValue(imgPromptResp);
                    // A non-empty image code means one was already submitted, so this refusal is
                    // shown as a wrong code.
                    if (!TextUtils.isEmpty(activity.phoneViewModel.imageCode)) {
                        activity.showToast("验证码错误，请重新输入");
                    }
                }
                break;
            }
        }
    }
}
