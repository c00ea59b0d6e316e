/*
 * Routes a dialog dismissal to one of four actions chosen by kind, casting the untyped target to
 * the type that kind implies. Kind 0 finishes the fragment's activity, 1 calls e0, and 2 registers
 * callbacks. Any other value refreshes a FileSelectorActivity's file list and path on the UI
 * thread.
 */
package upload;

import android.content.DialogInterface;

import apk.install.ApkTaskInstallFragment;

import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;

import contact.install.ContactInstallFragment;

/**
 * 对话框关闭事件监听
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                ((LanTransStartFragment)target).requireActivity().finish();
                break;
            }
            case 1:
            {
                ((ApkTaskInstallFragment)target).e0();
                break;
            }
            case 2: {
                ((ContactInstallFragment)target).registerCallbacks();
                break;
            }
            default: {
                ((FileSelectorActivity)target).runOnUiThread(() -> {
                    ((FileSelectorActivity)target).refreshFileList();
                    ((FileSelectorActivity)target).refreshShowPath();
                });
                break;
            }
        }
    }

    /**
     * target and kind must match, or the cast throws ClassCastException only when the dialog is
     * dismissed.
     */
    public DismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final Object target;
    public final int kind;
}
