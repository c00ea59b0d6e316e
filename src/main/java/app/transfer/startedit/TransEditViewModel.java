/*
 * Holds the current transfer directory and two LiveData streams, the resource being edited and the
 * pending extract code, for the edit fragment. When the view model is cleared, it deletes the
 * directory on disk and logs whether the deletion succeeded.
 */
package app.transfer.startedit;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.TransResource;

import util.FileUtils;

import storage.TransResourceDir;

public final class TransEditViewModel extends ViewModel {

    public final MutableLiveData<TransResource> resourceLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> extractStatus = new MutableLiveData<>();
    /**
     * Replaced when the directory is reopened; whichever directory it holds at clearing time is
     * the one deleted.
     */
    public TransResourceDir currentTask;

    @Override
    public final void onCleared() {
        TransResourceDir currentTask = this.currentTask;
        if (currentTask != null) {
            long time = currentTask.resource.getTime();
            // The whole directory tree is removed, and the log line records the resource time and
            // the result.
            boolean delete = FileUtils.deleteRecursively(this.currentTask.dir);
            Log.d("e", String.format("Editor[%d]" + " clear %s", time, delete));
        }
    }
}
