/*
 * Passes a dialog's dismiss event on to the screen that showed it, with kind choosing how target
 * is cast and what happens next. Kinds 1 to 4 finish the fragment's host activity. Kind 0 and any
 * other value post the activity's dismissAction to its UI thread. kind and target must match,
 * since each branch casts target without a check.
 */
package callback;

import android.content.DialogInterface;

import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;

import app.calllog2.CallLogSelectFragment;
import contact.install.ContactInstallFragment;
import app.contact.ContactListFragment;
import app.transfer.select.FileSelectFragment;

public final class DismissActionListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // A kind/target mismatch throws ClassCastException here, and requireActivity throws
        // IllegalStateException if the fragment is no longer attached.
        switch (kind) {
            case 0:
                LanDownloadActivity lanDownloadActivity = (LanDownloadActivity) target;
                lanDownloadActivity.runOnUiThread(lanDownloadActivity.dismissAction);
                break;
            case 1:
                CallLogSelectFragment callLogSelectFragment = (CallLogSelectFragment) target;
                callLogSelectFragment.requireActivity().finish();
                break;
            case 2:
                ContactInstallFragment contactInstallFragment = (ContactInstallFragment) target;
                contactInstallFragment.requireActivity().finish();
                break;
            case 3:
                ContactListFragment contactListFragment = (ContactListFragment) target;
                contactListFragment.requireActivity().finish();
                break;
            case 4:
                FileSelectFragment fileSelectFragment = (FileSelectFragment) target;
                fileSelectFragment.requireActivity().finish();
                break;
            default:
                SmsSelectActivity smsSelectActivity = (SmsSelectActivity) target;
                smsSelectActivity.runOnUiThread(smsSelectActivity.dismissAction);
                break;
        }
    }

    /**
     * Argument order is target then kind, the reverse of the field order.
     */
    public DismissActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
