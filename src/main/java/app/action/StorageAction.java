package app.action;

import com.quavetia.app.transfer.page.uc.clear.ClearStorageActivity;

/**
 * Storage step of a screen. Kind 4: the user confirmed clearing the session cache.
 */
public final class StorageAction implements Runnable {
    public final ClearStorageActivity activity;
    public final int kind;

    public StorageAction(ClearStorageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                activity.viewModel.clearSession();
                break;
        }
    }
}
