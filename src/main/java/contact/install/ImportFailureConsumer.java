/*
 * Error callback for the new-contact import of ContactInstallFragment2: it ends the shared import
 * progress with the same failure message the merge path uses, and prints the stack trace.
 */
package contact.install;

import io.reactivex.functions.Consumer;

public final class ImportFailureConsumer implements Consumer {
    public final ContactInstallFragment2 owner;

    public ImportFailureConsumer(ContactInstallFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        Throwable throwable = (Throwable) obj;
        ImportProgressViewModel vm = this.owner.importViewModel;
        vm.finishWithMessage("导入失败");
        throwable.printStackTrace();
    }
}
