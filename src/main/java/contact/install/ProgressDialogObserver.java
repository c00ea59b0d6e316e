/*
 * Shows the import progress dialog in the child fragment manager whenever isShowing becomes true.
 * The isAdded check keeps it from being added twice; a false value does nothing here.
 */
package contact.install;

public final class ProgressDialogObserver implements androidx.lifecycle.Observer {
    public final ContactInstallFragment owner;

    public ProgressDialogObserver(ContactInstallFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean isShowing = (Boolean) obj;

        if (isShowing) {
            ContactInstallFragment fragment = this.owner;
            if (!fragment.progressDialog.isAdded()) {
                fragment.progressDialog.show(fragment.getChildFragmentManager(), "progress");
            }
        }
    }
}
