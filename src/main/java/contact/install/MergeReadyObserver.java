package contact.install;

import disposable.DisposableHandle;
import reactive.ValueConsumer;

public final class MergeReadyObserver implements ValueConsumer {
    public final ContactInstallFragment2 owner;

    public MergeReadyObserver(ContactInstallFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        DisposableHandle d = (DisposableHandle) obj;
        ContactInstallFragment2 fragment = this.owner;
        ImportProgressViewModel vm = fragment.importViewModel;
        // Total comes from the selected new contacts, not from merge entries as in
        // MergeReadyConsumer.
        int total = fragment.contactViewModel.getContactSelected().size();
        // Resets percent, status text and fail count so nothing carries over from a previous run.
        vm.isShowing.j(Boolean.TRUE);
        vm.total = total;
        vm.percent.j(0);
        vm.statusText.j(null);
        vm.failCount = 0;
    }
}
