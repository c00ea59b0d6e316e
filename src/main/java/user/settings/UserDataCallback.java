/*
 * Shows the loading dialog under the tag SyncUserData as soon as the user data sync is subscribed
 * to; the value passed to accept is ignored.
 */
package user.settings;

import dialog.LoadingDialog;

import io.reactivex.functions.Consumer;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

/**
 * Shows the loading dialog when the sync of the user data starts (app.click2.ClickDispatcher 18,
 * kind 1).
 */
public final class UserDataCallback implements Consumer<Object> {

    public final UserDataActivity activity;
    public final LoadingDialog dialog;
    public final int kind;

    public UserDataCallback(UserDataActivity activity, LoadingDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void accept(Object disposable) {
        // The tag names this dialog in the activity's fragment manager.
        dialog.show(activity.getSupportFragmentManager(), "SyncUserData");
    }
}
