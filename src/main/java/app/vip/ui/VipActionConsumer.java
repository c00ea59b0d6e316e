/*
 * RxJava Consumer for a PayingFragment whose kind picks the branch. Kind 0 forwards a Boolean paid
 * flag to updatePayState. Any other kind logs when the value is true; when it is false it toasts
 * that the order is still being paid and asks the user to confirm payment.
 */
package app.vip.ui;

import android.widget.Toast;

import com.quavetia.app.transfer.page.uc.vip.PayingFragment;

public final class VipActionConsumer implements io.reactivex.functions.Consumer {

    public final int kind;
    public final PayingFragment page;

    public VipActionConsumer(PayingFragment fragment, int flag) {
        kind = flag;
        page = fragment;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0: {
                // A null value throws NullPointerException on unboxing, here and in the default
                // branch.
                boolean hasPayed = (Boolean) o;
                page.updatePayState(hasPayed);
                break;
            }
            default: {
                if ((Boolean) o) {
                    page.logger.log("trade ready, check state will change to complete");
                } else {
                    PayingFragment frag = page;
                    // requireContext throws once the fragment is detached; catching it drops the
                    // toast instead of failing the stream.
                    try {
                        Toast.makeText(frag.requireContext(),
                                "订单仍在支付中\n请确定是否已完成支付",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception ignore) {
                    }
                }
                break;
            }
        }
    }
}
