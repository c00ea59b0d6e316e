package contact.install;

public final class ProgressDialogObserver implements androidx.lifecycle.r_2 {
    public final ContactInstallFragment owner;

    public ProgressDialogObserver(ContactInstallFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void d(Object obj) {
        Boolean isShowing = (Boolean) obj;

        // Only a true value does anything. A false value leaves the dialog as it is.
        if (isShowing) {
            ContactInstallFragment fragment = this.owner;
            if (!fragment.progressDialog.r()) {
                fragment.progressDialog.h0(fragment.j(), "progress");
            }
        }
    }
}
