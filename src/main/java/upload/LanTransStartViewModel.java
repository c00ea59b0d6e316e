/*
 * Holds one LAN upload task for the start screen and turns state names into LiveData updates.
 * setTask loads the task once per id. onStateChanged runs a one-second poll while the state is
 * doing, stops it and refreshes the task on success or wait start, and publishes the state each
 * time.
 */
package upload;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import model.ConnectState;

import java.util.concurrent.TimeUnit;

import app.transfer.dispatch.UiDispatcher;
import app.transfer.error.TransException;
import io.reactivex.Observable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;
import log.Logger;
import storage.TransTaskDir;

public final class LanTransStartViewModel extends ViewModel {

    public final Logger logger = new Logger(LanTransStartViewModel.class.getSimpleName());
    /**
     * Poll period in milliseconds.
     */
    static final long POLL_INTERVAL = 1000;
    public long taskId = -1;

    public boolean autoStart = false;

    public TransTaskDir task;

    public String lanPath;
    public String dstDevice;

    public LambdaObserver pollSubscription;

    public final MutableLiveData<Long> taskIdData = new MutableLiveData<>(0L);

    public final MutableLiveData<Boolean> connectedData = new MutableLiveData<>();

    public final MutableLiveData<ConnectState> stateData = new MutableLiveData<>();

    public final void setTask(long taskId, boolean autoStart) throws TransException {
        // 一个页面不处理重复任务
        if (this.taskId == taskId) {
            return;
        }
        // Fields change only after the load succeeds, so a throwing load leaves the previous task
        // in place.
        task = TransTaskDir.load(taskId);
        this.taskId = taskId;
        this.autoStart = autoStart;
        lanPath = task.task.getLanPath();
        dstDevice = task.task.getDstDevice();

        connectedData.postValue(true);
    }

    public final void updateState(String state) {
        logger.info("set state: " + state);
        try {
            // valueOf throws for null or unknown names; that is logged, and no state is published.
            onStateChanged(ConnectState.valueOf(state));
        } catch (Exception e) {
            logger.info("invalid state name: " + e.getMessage());
        }
    }

    public final void onStateChanged(ConnectState state) {
        if (ConnectState.doing.equals(state)) {
            // Only one poll runs at a time. Each tick goes to UiDispatcher with code 4, and one
            // error resubscribes once.
            if (pollSubscription == null) {
                Observable source = Observable.interval(POLL_INTERVAL, TimeUnit.MILLISECONDS).observeOn(Schedulers.computation());
                Observable polling = source.doOnNext(new UiDispatcher(this, 4))
                    .retry(1L);
                LambdaObserver observer = new LambdaObserver<>(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                polling.subscribe(observer);
                pollSubscription = observer;
            }
        } else if (ConnectState.completeSuccess.equals(state)
            || ConnectState.waitStart.equals(state)) {
            // Other states, completeFail included, only publish the state.
            stopPolling();
            task.refresh();
            // Unlike postValue in setTask, setValue must run on the main thread.
            connectedData.setValue(true);
        }
        stateData.setValue(state);
    }

    public final void stopPolling() {
        if (pollSubscription != null) {
            DisposableHelper.dispose(pollSubscription);
            // Clearing the field lets the next doing state start a new poll.
            pollSubscription = null;
        }
    }

    @Override
    protected void onCleared() {
        stopPolling();
        super.onCleared();
    }
}
