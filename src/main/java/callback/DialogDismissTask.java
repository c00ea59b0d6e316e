/*
 * Wraps a LoadingDialog as an RxJava Action, so running it dismisses that dialog as a completion
 * or dispose hook in a reactive chain.
 */
package callback;

import dialog.LoadingDialog;
import io.reactivex.functions.Action;

public final class DialogDismissTask implements Action {
    public final int kind;
    public final LoadingDialog owner;

    @Override
    public final void run() {
        // Every kind, including values outside 0 to 3, reaches the same dismiss call, so kind does
        // not change behaviour.
        switch (this.kind) {
            case 0:
                this.owner.dismiss();
                return;
            case 1:
                this.owner.dismiss();
                return;
            case 2:
                this.owner.dismiss();
                return;
            case 3:
                this.owner.dismiss();
                return;
            default:
                this.owner.dismiss();
                return;
        }
    }

    public DialogDismissTask(LoadingDialog loadingDialog, int kind) {
        this.kind = kind;
        this.owner = loadingDialog;
    }
}
