/*
 * Loads a TransTaskDir by id, copies its files into selectedFiles and publishes how many there are
 * through countLiveData.
 */
package app.transfer.select;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.error.TransException;

import storage.TransTaskDir;

import java.util.ArrayList;

public final class FileSelectViewModel extends ViewModel {

    public final ArrayList selectedFiles;
    public final MutableLiveData<Integer> countLiveData;
    public TransTaskDir taskSession;

    public final void loadTask(long id) throws TransException {
        // If load throws, taskSession and selectedFiles keep their previous contents.
        final var task = TransTaskDir.load(id);
        this.taskSession = task;
        final var files = this.selectedFiles;
        // Clearing first makes a repeated load replace the list instead of adding to it; setValue
        // must run on the main thread.
        files.clear();
        files.addAll(task.store.getFiles());
        this.countLiveData.setValue(files.size());
    }

    public FileSelectViewModel() {
        this.selectedFiles = new ArrayList();
        this.countLiveData = new MutableLiveData<>();
    }
}
