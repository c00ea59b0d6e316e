package app.backup;

import android.content.DialogInterface;

/**
 * After an error tip of the received-files list is dismissed: closes the screen when finish is
 * set, otherwise leaves the list open.
 */
public final class BackupErrorListener implements DialogInterface.OnDismissListener {
    public final BackupFileFragment fragment;
    public final boolean finish;

    public BackupErrorListener(BackupFileFragment fragment, boolean finish) {
        this.fragment = fragment;
        this.finish = finish;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (finish && fragment.getActivity() != null) {
            fragment.requireActivity().finish();
        }
    }
}
