/*
 * RxJava Consumer that receives a Boolean paid flag for a PayingViewModel. Kind 0 only logs it;
 * any other kind maps true to PayState.complete and false to waitingPay in payState.
 */
package app.vip.ui;

import com.quavetia.app.transfer.page.uc.vip.PayingViewModel;

public final class VipStateConsumer implements io.reactivex.functions.Consumer {

    public final int kind;
    public final PayingViewModel viewModel;

    public VipStateConsumer(PayingViewModel vm, int flag) {
        kind = flag;
        viewModel = vm;
    }

    @Override
    public final void accept(Object o) {
        Boolean hasPayed = (Boolean) o;
        switch (kind) {
            case 0:
                // String.valueOf turns a null flag into "null" here, while the default branch
                // throws NullPointerException when unboxing a null.
                viewModel.logger.logFormat("has payed: %s", String.valueOf(hasPayed));
                break;
            default:
                // setValue must be called on the main thread, so this consumer has to run there.
                viewModel.payState.setValue(hasPayed ? PayingViewModel.PayState.complete
                        : PayingViewModel.PayState.waitingPay);
                break;
        }
    }
}
