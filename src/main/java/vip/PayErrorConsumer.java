package vip;

import app.vip.ui.VipSelectionObserver;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

/**
 * A failed order of app.click.ClickDispatcher 24: kind 2 shows the error's message, as
 * {@link VipSelectionObserver} does for any kind but 1.
 */
public final class PayErrorConsumer implements io.reactivex.functions.Consumer {

    public final VipSelectionObserver observer;

    public PayErrorConsumer(VipPurchaseActivity activity, int kind) {
        observer = new VipSelectionObserver(activity, kind);
    }

    @Override
    public final void accept(Object obj) {
        observer.accept(obj);
    }
}
