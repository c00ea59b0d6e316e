/*
 * Holds the state of importing one transfer task's call logs. loadTask fills callLogs from the
 * task directory and sorts the task's stored results by source index into success and failed maps.
 * It then publishes the total count and the success count through LiveData. getUnimportedLogs
 * compares the logs against the success map to find what still needs importing.
 */
package app.transfer.calllog;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.db.entity.TransResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.transfer.error.TransException;
import dao.TransResultStore;
import model.TransResourceType;
import storage.TransTaskDir;

public final class CallLogImportViewModel extends ViewModel {

    public final ArrayList<CallLogInfo> callLogs;

    public TransTaskDir transferTask;

    public final MutableLiveData<Integer> totalCount;

    public final MutableLiveData<Integer> doneCount;

    public final ConcurrentHashMap<String, TransResult> successResults;

    public final ConcurrentHashMap<String, TransResult> failedResults;

    public CallLogImportViewModel() {
        this.callLogs = new ArrayList<>();
        this.totalCount = new MutableLiveData<>(0);
        this.doneCount = new MutableLiveData<>(0);
        this.successResults = new ConcurrentHashMap<>();
        this.failedResults = new ConcurrentHashMap<>();
    }

    /**
     * Iterates over a copy, so changes to callLogs during the loop cannot disturb it. A log with
     * only a failed result still counts as unimported. Example: 5 logs with 3 successes returns 2.
     */
    public final ArrayList<CallLogInfo> getUnimportedLogs() {
        ArrayList<CallLogInfo> unImportCallLogs = new ArrayList<>(callLogs);
        ArrayList<CallLogInfo> unImportList = new ArrayList<>();
        for (CallLogInfo callLogInfo : unImportCallLogs) {
            if (!successResults.containsKey(callLogInfo.getIndex())) {
                unImportList.add(callLogInfo);
            }
        }
        return unImportList;
    }

    /**
     * Must run on the main thread because setValue is used. If TransTaskDir.load throws, callLogs
     * and the counts stay unchanged. The result maps are never cleared, so a repeated call adds to
     * the entries from earlier loads.
     */
    public final void loadTask(long taskId) throws TransException {
        transferTask = TransTaskDir.load(taskId);
        callLogs.clear();
        callLogs.addAll(transferTask.store.getCallLogs());
        totalCount.setValue(callLogs.size());
        List<TransResult> transResults = TransResultStore.query(taskId, TransResourceType.callLog);
        for (TransResult result : transResults) {
            if (result.getSuccess()) {
                successResults.put(result.getSrcIndex(), result);
            } else {
                failedResults.put(result.getSrcIndex(), result);
            }
        }
        doneCount.setValue(successResults.size());
    }
}
