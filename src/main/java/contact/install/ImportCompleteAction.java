/*
 * Completion callback for the merge import: it ends the shared progress state with a null message,
 * where the error path passes a failure text, and logs.
 */
package contact.install;

import android.util.Log;

import io.reactivex.functions.Action;

public final class ImportCompleteAction implements Action {
    public final ContactMergeFragment owner;

    public ImportCompleteAction(ContactMergeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() throws Exception {
        owner.importState.finishWithMessage(null);
        Log.d("ImportMerge", "import complete ");
    }
}
