package user.settings;

import io.reactivex.functions.Consumer;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

/**
 * A failed sync of the user data (app.click2.ClickDispatcher 18, kind 6): logs it and tells the
 * user, as {@link UserDataResultHandler} kind 6 does.
 */
public final class SyncErrorHandler implements Consumer<Object> {

    public final UserDataActivity activity;
    public final UserDataResultHandler handler;

    public SyncErrorHandler(UserDataActivity activity, int kind) {
        this.activity = activity;
        handler = new UserDataResultHandler(activity, kind);
    }

    @Override
    public void accept(Object throwable) {
        activity.logger.log("syncUserData fail: " + ((Throwable) throwable).getMessage());
        handler.accept(throwable);
    }
}
