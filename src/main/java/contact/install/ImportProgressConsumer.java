/*
 * Progress callback for the merge import: it forwards each ImportProgress to the shared view
 * model. It then logs current over total and the detail text, for example "progress: 3/10"
 * followed by the detail.
 */
package contact.install;

import android.util.Log;

import io.reactivex.functions.Consumer;

import com.quavetia.app.transfer.bo.ImportProgress;

public final class ImportProgressConsumer implements Consumer {
    public final ContactMergeFragment owner;

    public ImportProgressConsumer(ContactMergeFragment ContactMergeFragment) {
        owner = ContactMergeFragment;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        ImportProgress progress = (ImportProgress) obj;
        owner.importState.updateProgress(progress);

        Log.d("ImportMerge", "progress: " + progress.getCurrent() + "/" + progress.getTotal() + "   " + progress.getDetail());
    }
}
