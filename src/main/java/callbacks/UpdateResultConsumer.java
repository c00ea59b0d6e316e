package callbacks;

import app.callbacks.DispatchCallback;
import io.reactivex.functions.Consumer;

/**
 * The name under which the update screen subscribes {@link DispatchCallback}: accepts what that
 * one accepts for the same target and kind (2: download progress).
 */
public final class UpdateResultConsumer implements Consumer<Object> {

    public final DispatchCallback callback;

    public UpdateResultConsumer(Object target, int kind) {
        this.callback = new DispatchCallback(target, kind);
    }

    @Override
    public void accept(Object obj) {
        callback.accept(obj);
    }
}
