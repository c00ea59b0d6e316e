package login;

import android.view.View;

import model.LoginPlatform;

/**
 * One sign-in item of a login page (the Alipay item): a tap goes through app.click2.ClickDispatcher
 * 5 to {@link #platformListener} with LoginPlatform.alipay.
 */
public final class LoginPlatformPicker {

    public interface PlatformListener {
        void onSelected(LoginPlatform platform);
    }

    public final View itemView;
    public final PlatformListener platformListener;

    public LoginPlatformPicker(View itemView, PlatformListener platformListener) {
        this.itemView = itemView;
        this.platformListener = platformListener;
        itemView.setOnClickListener(new app.click2.ClickDispatcher(this, 5));
    }
}
