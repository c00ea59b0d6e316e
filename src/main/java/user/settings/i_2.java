package user.settings;

import com.quavetia.app.transfer.service.lan.SmbDownloadTask;

import io.reactivex.functions.Action;

/**
 * Action run when a pipeline ends. Kind 3: an SMB download run ended (done, failed or
 * cancelled), so the task drops its run and tells listeners its new state.
 */
public final class i_2 implements Action {
    public final Object target;
    public final int kind;

    public i_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                SmbDownloadTask task = (SmbDownloadTask) target;
                task.disposable = null;
                task.broadcastState();
                break;
            }
        }
    }
}
