package usercenter;

import io.reactivex.functions.Consumer;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

/**
 * The backend sent the code to the phone to bind (app.click.ClickDispatcher 21, kind 3): the
 * screen already moved to the code input through StateUpdater, so this only logs the answer.
 */
public final class BindSuccessConsumer implements Consumer<Object> {

    public final UserDataActivity activity;
    public final int kind;

    public BindSuccessConsumer(UserDataActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        activity.logger.log("PhoneBindReq success: " + result);
    }
}
