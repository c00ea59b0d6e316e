package suggestion;

import app.callbacks.DispatchCallback;
import io.reactivex.functions.Consumer;

/**
 * The name under which the feedback screen subscribes {@link DispatchCallback}: accepts what that
 * one accepts for the same target and kind (0: the feedback could not be submitted).
 */
public final class ErrorConsumer implements Consumer<Object> {

    public final DispatchCallback callback;

    public ErrorConsumer(Object target, int kind) {
        this.callback = new DispatchCallback(target, kind);
    }

    @Override
    public void accept(Object obj) {
        callback.accept(obj);
    }
}
