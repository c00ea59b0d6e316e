package login.flow;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import model.LoginPlatform;

public final class LoginViewModel extends y {
    public final q_2<LoginPlatform> loginTypeRequests = new q_2<>();
    public final q_2<LoginPlatform> loginType = new q_2<>();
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
        this.loginType.j(value);
    }
}
