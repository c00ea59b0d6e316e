/*
 * Handles stages of the SMS save for the display activity, chosen by mode. Mode 0 receives the
 * subscription and shows the saving dialog. Any other mode receives the error and shows a failure
 * message dialog.
 */
package app.transfer.smssave;

import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;

import dialog.MessageDialog;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

public final class SaveResultConsumer implements Consumer {
    public final int mode;
    public final TransSmsDisplayActivity activity;

    public SaveResultConsumer(TransSmsDisplayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            case 0:
                // The cast only sets the expected argument type for mode 0; the disposable is not
                // kept.
                var state = (Disposable) o;
                activity.savingDialog.show(activity.getSupportFragmentManager(), "saving");
                break;
            default:
                var e = (Throwable) o;
                MessageDialog.newInstance(-1L, "保存到文件失败").show(
                        activity.getSupportFragmentManager(), "savingFail"
                );
        }
    }
}
