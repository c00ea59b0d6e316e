package usercenter;

import dialog.LoadingDialog;

import io.reactivex.functions.Consumer;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

/**
 * Shows the loading dialog when the phone-bind request of the account screen starts
 * (app.click.ClickDispatcher 21, kind 0).
 */
public final class BindResultConsumer implements Consumer<Object> {

    public final UserDataActivity activity;
    public final LoadingDialog dialog;
    public final int kind;

    public BindResultConsumer(UserDataActivity activity, LoadingDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void accept(Object disposable) {
        dialog.show(activity.getSupportFragmentManager(), "PhoneBind");
    }
}
