package usercenter;

import io.reactivex.functions.Consumer;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

import user.settings.UserDataResultHandler;

/**
 * A failed phone-bind request (app.click.ClickDispatcher 21, kind 4): shows the error, as
 * {@link UserDataResultHandler} kind 4 does.
 */
public final class BindErrorConsumer implements Consumer<Object> {

    public final UserDataResultHandler handler;

    public BindErrorConsumer(UserDataActivity activity, int kind) {
        handler = new UserDataResultHandler(activity, kind);
    }

    @Override
    public void accept(Object throwable) {
        handler.accept(throwable);
    }
}
