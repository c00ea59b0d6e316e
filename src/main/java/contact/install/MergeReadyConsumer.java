/*
 * Given the import's Disposable, prepares the shared progress state for a merge. It sets isShowing
 * to true and sets total to the number of checked merge entries, for example 4. Percent resets to
 * 0, status text to null and failCount to 0.
 */
package contact.install;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class MergeReadyConsumer implements Consumer {
    public final ContactMergeFragment owner;

    public MergeReadyConsumer(ContactMergeFragment ContactMergeFragment) {
        owner = ContactMergeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        Disposable disposable = (Disposable) obj;

        ContactMergeFragment fragment = this.owner;
        ImportProgressViewModel vm = fragment.importState;
        int total = fragment.viewModel.getMergeSelected().size();

        vm.isShowing.setValue(Boolean.TRUE);
        vm.total = total;
        vm.percent.setValue(0);
        vm.statusText.setValue(null);
        vm.failCount = 0;
    }
}
