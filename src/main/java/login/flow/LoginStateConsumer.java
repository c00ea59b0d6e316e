/*
 * Mode 0 shows loading when the SMS code request is subscribed; any other mode is that request's
 * error consumer. A PromptException shows its own message, such as the phone-format or
 * missing-image-code errors raised before any request is sent, and any other error shows a fixed
 * service-unavailable text.
 */
package login.flow;

import com.quavetia.app.transfer.page.login.LoginActivity;

import errors.PromptException;

public final class LoginStateConsumer implements io.reactivex.functions.Consumer {
    public final int mode;
    public final LoginActivity activity;

    public LoginStateConsumer(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            default: {
                Throwable throwable = (Throwable) value;
                LoginActivity activity = this.activity;
                activity.showToast(throwable instanceof PromptException ? ((PromptException) throwable).message : "验证码服务暂时不可用");
                break;
            }
            case 0: {
                io.reactivex.disposables.Disposable disposable = (io.reactivex.disposables.Disposable) value;
                LoginActivity activity = this.activity;
                activity.showLoading(true);
                break;
            }
        }
    }
}
