package androidx.emoji2.text;

import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

/**
 * Deferred steps of the app's screens, picked by kind. Kind 7: the order list's footer came into
 * view, so the next page loads. Kind 8: the VIP was bought and the user reloaded, so the purchase
 * page closes.
 */
public final class l_2 implements Runnable {
    public final Object target;
    public final int kind;

    public l_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                ((TradeListActivity.OrderCallback) target).outer.loadNextPage();
                break;
            case 8: {
                VipPurchaseActivity activity = (VipPurchaseActivity) target;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                break;
            }
            case 6:
                // Clearing the transfer data was confirmed.
                ((com.quavetia.app.transfer.page.uc.clear.ClearStorageActivity) target).viewModel.clearTrans();
                break;
            case 9:
                // The keypad sized its keys in onSizeChanged; lay it out again with those sizes.
                ((com.quavetia.app.transfer.widget.NumberInput) target).requestLayout();
                break;
            case 2:
                // The client session's channel closed; its connection model drops it.
                ((transfer.task.TaskViewModel.SessionCallback) target).outer.onSessionClosed();
                break;
            default:
                break;
        }
    }
}
