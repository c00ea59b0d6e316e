package user.settings;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

import dialog.LoadingDialog;
import io.reactivex.functions.Consumer;

/**
 * Shows the loading dialog once a request of the account screen starts; the kind names the
 * request (1 sign-out, 2 phone verify, 3 user refresh).
 */
public final class DialogShowAction implements Consumer<Object> {
    public final UserDataActivity activity;
    public final LoadingDialog dialog;
    public final int kind;

    public DialogShowAction(UserDataActivity activity, LoadingDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void accept(Object disposable) {
        dialog.show(activity.getSupportFragmentManager(), kind == 1 ? "Logout" : kind == 2 ? "PhoneVerify" : "RefreshUser");
    }
}
