/*
 * Given the import's Disposable, prepares the shared progress state for importing new contacts. It
 * sets isShowing to true and sets total to the number of checked new contacts. Percent resets to
 * 0, status text to null and failCount to 0.
 */
package contact.install;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class MergeReadyObserver implements Consumer {
    public final ContactInstallFragment2 owner;

    public MergeReadyObserver(ContactInstallFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        Disposable d = (Disposable) obj;
        ContactInstallFragment2 fragment = this.owner;
        ImportProgressViewModel vm = fragment.importViewModel;
        int total = fragment.contactViewModel.getContactSelected().size();
        vm.isShowing.setValue(Boolean.TRUE);
        vm.total = total;
        vm.percent.setValue(0);
        vm.statusText.setValue(null);
        vm.failCount = 0;
    }
}
