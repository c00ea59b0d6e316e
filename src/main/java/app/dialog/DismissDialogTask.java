/*
 * Runnable that dismisses the controller's dialog when it exists and is showing, first cancelling
 * the delayed handler message 1 that ShowDialogTask schedules.
 */
package app.dialog;

import android.app.Dialog;

import util.FileSizeFormatter;

public final class DismissDialogTask implements Runnable {
    public final DialogController controller;

    public DismissDialogTask(DialogController controller) {
        this.controller = controller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DialogController controller = this.controller;
        Dialog dialog = controller.dialog;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            // Message 1 is removed before dismissing so the delayed message cannot fire once the
            // dialog is closed. Any exception is passed to FileSizeFormatter.logError instead of
            // propagating.
            controller.handler.removeMessages(1);
            controller.dialog.dismiss();
        } catch (Exception e) {
            FileSizeFormatter.logError(e);
        }
    }
}
