package callbacks;

import app.callbacks.UiCallback;
import io.reactivex.functions.Consumer;

/**
 * The name under which the update screen subscribes {@link UiCallback}: accepts what that one
 * accepts for the same target and kind (8: the download started).
 */
public final class UpdateConsumer implements Consumer<Object> {

    public final UiCallback callback;

    public UpdateConsumer(Object target, int kind) {
        this.callback = new UiCallback(target, kind);
    }

    @Override
    public void accept(Object obj) {
        callback.accept(obj);
    }
}
