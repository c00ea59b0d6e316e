/*
 * Error callback for the merge import: it ends the shared progress state with a failure message
 * and prints the stack trace.
 */
package contact.install;

import io.reactivex.functions.Consumer;

public final class ImportErrorConsumer implements Consumer {
    public final ContactMergeFragment owner;

    public ImportErrorConsumer(ContactMergeFragment ContactMergeFragment) {
        owner = ContactMergeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        Throwable error = (Throwable) obj;
        owner.importState.finishWithMessage("导入失败");

        error.printStackTrace();
    }
}
