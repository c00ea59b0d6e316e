/*
 * Serves as both callbacks of the new-contact import for ContactInstallFragment2. accept passes
 * each ImportProgress to updateProgress on the shared view model. run marks completion by calling
 * finishWithMessage with null, as the merge path does on success.
 */
package contact.install;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.quavetia.app.transfer.bo.ImportProgress;

public final class ImportObserver implements Consumer, Action {
    public final ContactInstallFragment2 owner;

    public ImportObserver(ContactInstallFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public void accept(Object obj) throws Exception {
        ImportProgress progress = (ImportProgress) obj;
        ImportProgressViewModel vm = this.owner.importViewModel;
        vm.updateProgress(progress);
    }

    @Override
    public void run() throws Exception {
        ImportProgressViewModel vm = this.owner.importViewModel;
        vm.finishWithMessage(null);
    }
}
