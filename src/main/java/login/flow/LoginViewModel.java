package login.flow;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import model.LoginPlatform;

public final class LoginViewModel extends ViewModel {
    public final MutableLiveData<LoginPlatform> loginTypeRequests = new MutableLiveData<>();
    public final MutableLiveData<LoginPlatform> loginType = new MutableLiveData<>();
    /**
     * 协议阅读标志
     */
    public boolean agreed = false;

    public final boolean isAgreed() {
        // Auto-boxes the field, so this equals agreed; it starts false and is reset when switching
        // to the wechat or SMS screen.
        return Boolean.TRUE.equals(agreed);
    }

    public final void setLoginType(LoginPlatform value) {
        this.loginType.setValue(value);
    }

    /** Starts the sign-in with a platform, as the login page's items ask for it. */
    public final void login(LoginPlatform value) {
        setLoginType(value);
    }
}
