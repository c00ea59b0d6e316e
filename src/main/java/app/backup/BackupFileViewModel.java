package app.backup;

import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransResult;

import java.util.ArrayList;
import java.util.HashMap;

import app.db.TransResultRepo;
import app.transfer.error.TransException;
import model.TransResourceType;
import storage.TransTaskDir;

/**
 * The files a task received and where each was saved, keyed by the file's key (its source index).
 */
public final class BackupFileViewModel extends ViewModel {
    public final ArrayList<FileData> files = new ArrayList<>();
    public final HashMap<String, TransResult> results = new HashMap<>();
    public TransTaskDir taskDir;

    public final void loadTask(long taskId) throws TransException {
        taskDir = TransTaskDir.load(taskId);
        files.clear();
        files.addAll(taskDir.store.getFiles());
        results.clear();
        for (TransResult ret : TransResultRepo.query(taskId, TransResourceType.file)) {
            // A later result with the same source index replaces the earlier one.
            results.put(ret.getSrcIndex(), ret);
        }
    }

    /**
     * How many of the files have a saved copy.
     */
    public final int savedCount() {
        int count = 0;
        for (FileData file : files) {
            TransResult ret = results.get(file.getKey());
            if (ret != null && ret.getResult() != null) {
                count++;
            }
        }
        return count;
    }
}
