/*
 * Holds one transfer task, its remote FtpServer and the LiveData the page observes. updateState
 * derives a ConnectState from the task's completion, its failure count, whether an FtpServer is
 * set and the transferring flag. It runs again when the session changes and when the server
 * reports start or stop through sessionListener. A one-second interval, started on construction
 * and disposed in onCleared, posts the state text while the state is doing. setConnecting
 * overrides the derived state with connecting until it is cleared.
 */
package app.transfer.task;

import android.os.RemoteException;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransResource;
import app.transfer.callback.CallbackHandler;
import app.transfer.ipc.FtpServer;
import app.transfer.ipc.FtpServerListener;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import log.Logger;
import model.ConnectState;
import storage.TransTaskDir;

/**
 * 传输任务状态管理和进度通知
 */
public final class TaskViewModel extends ViewModel {
    public final Logger logger = new Logger(TaskViewModel.class.getSimpleName());


    /**
     * 任务id
     */
    public long taskId;
    /**
     * 当前传输任务
     */
    public TransTaskDir task;
    /**
     * 资源列表
     */
    public final MutableLiveData<TransResource> resourceLiveData = new MutableLiveData<>();
    /**
     * 任务状态
     */
    public final MutableLiveData<ConnectState> stateLiveData = new MutableLiveData<>();
    /**
     * 状态文本
     */
    public final MutableLiveData<String[]> textLiveData = new MutableLiveData<>();
    /**
     * 传输进度
     */
    public final MutableLiveData<Float> progressLiveData = new MutableLiveData<>(-1F);

    /**
     * 当前任务的传输服务
     */
    public FtpServer remoteSession = null;
    /**
     * 是否正在传输
     */
    public boolean transferring = false;
    /**
     * 监听当前任务传输状态
     */
    public final FtpServerListener.Stub sessionListener = new FtpServerListener.Stub() {
        // Server callbacks only flip transferring and recompute the state; updateState uses
        // postValue, so these calls may come from a non-main thread.
        @Override
        public void onStarted() {
            transferring = true;
            updateState();
        }

        @Override
        public void onStopped() {
            transferring = false;
            //更新资源状态
            TransTaskDir current = task;
            if (current != null) {
                // The task is refreshed before updateState runs, so the new state is computed from
                // the refreshed task.
                current.refresh();
            }
            updateState();
        }
    };

    public final Disposable subscription;

    {
        //定期更新状态文字
        Observable<Long> interval = Observable.interval(1L, TimeUnit.SECONDS);
        // Runs on the computation scheduler, so values are posted rather than set; outside doing
        // it posts null, which TaskTextObserver ignores.
        Observable<Long> ticks = interval.doOnNext(t -> {
            if (ConnectState.doing.equals(stateLiveData.getValue())) {
                textLiveData.postValue(buildStateText().toTexts());
            } else {
                textLiveData.postValue(null);
            }
        }).subscribeOn(Schedulers.computation());
        // Each tick also runs the progress tick (CallbackHandler 12), which publishes the text and
        // the progress of the running task.
        Disposable observer = ticks.doOnNext(new CallbackHandler(this, 12)).subscribe(t -> {
        }, e -> {
        });
        // The subscriber itself does nothing, because all work happens in the doOnNext steps; the
        // subscription is kept so onCleared can stop the ticks.
        subscription = observer;
    }


    @Override
    public final void onCleared() {
        // Stops the ticks and removes sessionListener from the current FtpServer, so the server no
        // longer calls into a cleared model.
        subscription.dispose();
        detachListener(remoteSession);
    }

    private void detachListener(FtpServer server) {
        if (null == server) {
            return;
        }
        // A null server means none was set or it was cleared; a RemoteException is only logged.
        try {
            server.setListener(null);
        } catch (RemoteException e) {
            logger.warn("clear server listener fail");
        }
    }


    /**
     * 构建任务状态显示文字
     */
    public final TransStateText buildStateText() {

        // Cases in order: no task gives waiting(0); nothing processed gives waiting with the
        // resource size; processed below total gives progress, e.g. total 100 and processed 40
        // give progress(100, 40); otherwise failures give failed(count), and none give success.
        TransTaskDir exchange = task;
        if (null == exchange) {
            return TransStateText.waiting(0L);
        }
        //计算任务进度
        long all = task.task.getSizeTotal();
        //已成功的资源
        long success = task.task.getSizeProcessed();
        int size_fail = task.task.getCountFail();
        if (success == 0) {
            //等待传输
            return TransStateText.waiting(task.store.resource.getSize());
        } else if (success < all) {
            //传输中
            return TransStateText.progress(all, success);
        } else if (size_fail > 0) {
            //完成，有失败项目
            return TransStateText.failed(size_fail);
        }
        //完成传输
        return TransStateText.success();
    }


    /**
     * 任务状态更新
     */
    public final void updateState() {
        // Nothing is posted before a task is loaded, so the state stays unset and the page shows
        // no state view.
        if (task == null) {
            return;
        }
        boolean complete = task.task.getComplete();
        int size_fail = task.task.getCountFail();
        //任务最终状态
        ConnectState state;
        // Without a server: unfinished gives disConnect, finished without failures gives
        // completeSuccess, anything else gives completeFail. With a server, only a complete run
        // without failures is completeSuccess; anything else, including a complete run with
        // failures, is doing while transferring and waitStart otherwise.
        if (null == remoteSession) {
            //客户端未连接
            if (!complete) {
                //断开状态
                state = ConnectState.disConnect;
            } else if (size_fail == 0) {
                //传输成功
                state = ConnectState.completeSuccess;
            } else {
                //传输失败
                state = ConnectState.completeFail;
            }
        } else {
            //客户端已连接
            if (complete && size_fail == 0) {
                //传输完成
                state = ConnectState.completeSuccess;
            } else {
                //没有传输完毕可能的情况
                state = transferring ? ConnectState.doing : ConnectState.waitStart;
            }
        }
        //更新任务状态
        stateLiveData.postValue(state);
    }

    /**
     * 外部传入ftpSession对象
     *
     * @param remote 代表指定任务的ftp服务
     */
    public final void setSession(FtpServer remote) {
        // The session is stored before the remote calls, so after a RemoteException it stays set
        // with transferring unchanged; null clears it and updateState falls back to its no-server
        // states.
        this.remoteSession = remote;
        if (null != remote) {
            try {
                //状态监听者
                remote.setListener(sessionListener);
                //当前任务的传输状态
                transferring = remote.isRunning();
            } catch (RemoteException e) {
                logger.warn("check server transIng  fail");
            }
        }
        updateState();
    }

    /**
     * 连接状态
     */
    public final void setConnecting(boolean b) {
        // Connecting is set with setValue, which LiveData requires on the main thread; clearing it
        // recomputes the state rather than restoring an earlier value.
        if (b) {
            stateLiveData.setValue(ConnectState.connecting);
        } else {
            updateState();
        }

    }
}
