package vip;

import app.vip.ui.VipPurchaseObserver;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

/**
 * The created order of app.click.ClickDispatcher 24: kind 1 opens the paying page with it, as
 * {@link VipPurchaseObserver} kind 1 does.
 */
public final class PaySuccessConsumer implements io.reactivex.functions.Consumer {

    public final VipPurchaseObserver observer;

    public PaySuccessConsumer(VipPurchaseActivity activity, int kind) {
        observer = new VipPurchaseObserver(activity, kind);
    }

    @Override
    public final void accept(Object obj) {
        observer.accept(obj);
    }
}
