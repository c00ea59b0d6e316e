/*
 * Runnable that shows the controller's dialog, creating it on first use, and schedules handler
 * message 1 to fire ten seconds later. DismissDialogTask cancels that message when it closes the
 * dialog.
 */
package app.dialog;

import util.FileSizeFormatter;

public final class ShowDialogTask implements Runnable {
    public final DialogController controller;

    public ShowDialogTask(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        DialogController controller = this.controller;
        if (controller.dialog == null) {
            // The dialog is built lazily and kept on the controller, so later runs reuse the same
            // non-cancelable dialog.
            controller.dialog = controller.new DialogBuilder(controller.context);
            controller.dialog.setCancelable(false);
        }
        try {
            // Only a dialog that is not already showing is shown, so a repeat run while it is up
            // queues no extra message. The 10000L delay is in milliseconds, which is 10 s.
            if (!controller.dialog.isShowing()) {
                controller.dialog.show();
                controller.handler.sendEmptyMessageDelayed(1, 10000L);
            }
        } catch (Exception ex) {
            FileSizeFormatter.logError(ex);
        }
    }
}
