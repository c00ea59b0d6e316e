package contact.install;

import disposable.DisposableHandle;
import reactive.ValueConsumer;

public final class MergeReadyConsumer implements ValueConsumer {
    public final ContactMergeFragment owner;

    public MergeReadyConsumer(ContactMergeFragment ContactMergeFragment) {
        owner = ContactMergeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        DisposableHandle disposable = (DisposableHandle) obj;

        ContactMergeFragment fragment = this.owner;
        ImportProgressViewModel vm = fragment.importState;
        // Total is the number of merge entries selected when the import starts. Changing the
        // selection afterwards does not update it.
        int total = fragment.viewModel.getMergeSelected().size();

        // Resets percent, status text and fail count so nothing carries over from a previous run.
        vm.isShowing.j(Boolean.TRUE);
        vm.total = total;
        vm.percent.j(0);
        vm.statusText.j(null);
        vm.failCount = 0;
    }
}
