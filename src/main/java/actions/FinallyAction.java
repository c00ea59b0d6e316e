package actions;

import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;

import app.transfer.calllog.CallLogInstallFragment;
import io.reactivex.functions.Action;

/**
 * Runs when a background job ends, whether it succeeded, failed or was cancelled; kind picks the
 * job.
 */
public final class FinallyAction implements Action {

    public final int kind;

    public final Object target;

    public final Object payload;

    public FinallyAction(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                // The call-log import ended: the loading dialog goes, and the button shows the
                // count again and takes a new click.
                CallLogInstallFragment fragment = (CallLogInstallFragment) target;
                TransCallLogActivity activity = (TransCallLogActivity) payload;
                activity.settings.dismissAllowingStateLoss();
                fragment.handler = null;
                fragment.refreshProgress();
                break;
            }
            case 8: {
                // The update download ended: a partial download (failed or cancelled) is removed;
                // a complete one was already renamed to the package.
                java.io.File tempFile = (java.io.File) payload;
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                break;
            }
        }
    }
}
