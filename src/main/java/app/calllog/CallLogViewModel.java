/*
 * Holds the call logs of one loaded backup task and publishes their count through LiveData for the
 * list screen.
 */
package app.calllog;

import app.transfer.error.TransException;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;

import java.util.ArrayList;

import storage.TransTaskDir;

public final class CallLogViewModel extends ViewModel {

    public TransTaskDir backupTask;

    public final ArrayList<CallLogInfo> callLogs = new ArrayList<>();

    public final MutableLiveData<Integer> count = new MutableLiveData<>(0);


    public final void loadTask(final long taskId) throws TransException {
        this.backupTask = TransTaskDir.load(taskId);

        // If TransTaskDir.load throws, the method exits before this point, leaving the previous
        // list, count and backupTask. The list is refilled in place because the field is final.
        callLogs.clear();
        callLogs.addAll(backupTask.store.getCallLogs());

        count.setValue(callLogs.size());
    }
}
