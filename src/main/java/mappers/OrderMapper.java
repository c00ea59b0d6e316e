package mappers;

import app.transfer.net.TransCallback;

import io.reactivex.functions.Function;

/**
 * Unwraps the backend's answer to createOrder (app.click.ClickDispatcher 24): kind 10 returns the
 * BuyResponse of the HttpResult or throws its error, as {@link TransCallback} kind 10 does.
 */
public final class OrderMapper implements Function {

    public final TransCallback callback;

    public OrderMapper(int kind) {
        callback = new TransCallback(kind);
    }

    @Override
    public final Object apply(Object t) throws Exception {
        return callback.apply(t);
    }
}
