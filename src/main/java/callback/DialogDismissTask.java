package callback;

import dialog.LoadingDialog;
import functions.Task;

/**
 * Every kind makes the same call on the owning dialog, so kind does not change behavior.
 */
public final class DialogDismissTask implements Task {
    public final int kind;
    public final LoadingDialog owner;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.e0(false, false);
                return;
            case 1:
                this.owner.e0(false, false);
                return;
            case 2:
                this.owner.e0(false, false);
                return;
            case 3:
                this.owner.e0(false, false);
                return;
            default:
                this.owner.e0(false, false);
                return;
        }
    }

    public DialogDismissTask(LoadingDialog loadingDialog, int kind) {
        this.kind = kind;
        this.owner = loadingDialog;
    }
}
