package user.settings;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

import io.reactivex.functions.Consumer;

/**
 * Ends the account screen's actions: kind 2 closes the screen once signed out (the session is
 * already cleared), any other kind shows the error.
 */
public final class UserActionHandler implements Consumer<Object> {
    public final UserDataActivity activity;
    public final int kind;

    public UserActionHandler(UserDataActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (kind == 2) {
            activity.logger.log("logout end: " + value);
            activity.finish();
        } else {
            activity.showError((Throwable) value);
        }
    }
}
