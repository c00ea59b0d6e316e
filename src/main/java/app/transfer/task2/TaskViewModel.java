package app.transfer.task2;

import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.db.entity.TransTask;

import app.db.TransResultRepo;
import app.transfer.error.TransException;
import app.transfer.net.TransSession;
import connect.LanConnector;
import log.Logger;
import model.TransState;
import storage.TransTaskDir;

/**
 * 接收任务状态和进度: the state of one received task on its end page, and the run that downloads
 * its resources from the peer over the page's session.
 */
public final class TaskViewModel extends LanConnector {
    public static final Logger LOG = new Logger(TaskViewModel.class.getSimpleName());

    /**
     * 任务id
     */
    public long taskId;
    /**
     * 当前任务目录, null until loadTask succeeds
     */
    public TransTaskDir taskDir;
    /**
     * 当前任务的传输结果
     */
    public TransResultRepo db;
    /**
     * 当前任务的连接, null while no session for this task is open
     */
    public TransSession connection;

    /**
     * Bytes received in the current run against the task's total; a ticker posts it to taskStatus.
     */
    public final PercentData completeMarker = new PercentData();
    public final MutableLiveData<PercentData> taskStatus = new MutableLiveData<>();
    /**
     * 状态文本
     */
    public final MutableLiveData<TransStateText> connectionState = new MutableLiveData<>();
    /**
     * The progress of the resource type being received.
     */
    public final MutableLiveData<TypeProgress> pageState = new MutableLiveData<>();
    /**
     * 任务状态
     */
    public final MutableLiveData<TransState> progressState = new MutableLiveData<>();

    /**
     * Throws when the task is not found; taskDir then stays null and no state is published.
     */
    public final void loadTask(long id) throws TransException {
        taskId = id;
        taskDir = TransTaskDir.load(id);
        db = new TransResultRepo(id);
        completeMarker.total = taskDir.task.getSizeTotal();
        completeMarker.setCurrent(taskDir.task.getSizeProcessed());
        taskStatus.setValue(completeMarker);
        updateState();
    }

    /**
     * Adds received bytes to the current run's percent; called on the transfer thread.
     */
    public final void addBytes(long size) {
        synchronized (completeMarker) {
            completeMarker.add(size);
        }
    }

    /**
     * Records the progress of one type, with the task's failures so far, in the task row (and in
     * the progress file when save is true) and shows it.
     */
    public final void saveProgress(TypeProgress progress, boolean save) {
        taskDir.progress.update(progress);
        taskDir.task.setCountFail(taskDir.progress.getFailCount());
        taskDir.updateProgress(progress, save);
        pageState.postValue(progress);
        connectionState.postValue(buildStateText());
    }

    /**
     * 构建任务状态显示文字
     */
    public final TransStateText buildStateText() {
        TransTask task = taskDir.task;
        long all = task.getSizeTotal();
        long success = task.getSizeProcessed();
        int countFail = task.getCountFail();
        if (success == 0) {
            return TransStateText.waiting(all);
        } else if (success < all) {
            return TransStateText.progress(all, success);
        } else if (countFail > 0) {
            return TransStateText.failed(countFail);
        }
        return TransStateText.success();
    }

    /**
     * 任务状态更新: doing while a run is subscribed; otherwise completeSuccess for a finished task
     * without failures, disconnect without a session and wait with one.
     */
    public final void updateState() {
        if (taskDir == null) {
            return;
        }
        TransTask task = taskDir.task;
        TransState state;
        if (subscription != null) {
            state = TransState.doing;
        } else if (task.getComplete() && task.getCountFail() == 0) {
            state = TransState.completeSuccess;
        } else if (connection == null) {
            state = TransState.disconnect;
        } else {
            state = TransState.wait;
        }
        progressState.postValue(state);
        connectionState.postValue(buildStateText());
    }

    @Override
    public final void clearState() {
        synchronized (completeMarker) {
            completeMarker.reset();
        }
    }

    @Override
    public final void refresh() {
        if (taskDir == null) {
            return;
        }
        taskDir.refresh();
        synchronized (completeMarker) {
            completeMarker.setCurrent(taskDir.task.getSizeProcessed());
        }
        taskStatus.setValue(completeMarker);
        // Posts during a run keep only the last one pending, so each type's row is drawn again.
        for (TypeProgress progress : taskDir.progress.getItems()) {
            pageState.setValue(progress);
        }
        updateState();
    }

    @Override
    protected final void onCleared() {
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
