package suggestion;

import app.callbacks.UiCallback;
import io.reactivex.functions.Consumer;

/**
 * The name under which the feedback screen subscribes {@link UiCallback}: accepts what that one
 * accepts for the same target and kind (0: the feedback was submitted).
 */
public final class ResultConsumer implements Consumer<Object> {

    public final UiCallback callback;

    public ResultConsumer(Object target, int kind) {
        this.callback = new UiCallback(target, kind);
    }

    @Override
    public void accept(Object obj) {
        callback.accept(obj);
    }
}
