package upload;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import model.ConnectState;

import java.util.concurrent.TimeUnit;

import app.transfer.dispatch.UiDispatcher;
import app.transfer.error.TransException;
import na.s_2;
import log.Logger;
import storage.TransTaskDir;

/**
 * Holds the loaded task and its LAN target, and publishes connection and transfer state. It polls
 * at a fixed interval while a transfer is running.
 */
public final class LanTransStartViewModel extends y {

    public final Logger logger = new Logger(LanTransStartViewModel.class.getSimpleName());
    /**
     * Interval in milliseconds.
     */
    static final long POLL_INTERVAL = 1000;
    public long taskId = -1;

    public boolean autoStart = false;

    public TransTaskDir task;

    public String lanPath;
    public String dstDevice;

    public ka.g_2 pollSubscription;

    public final q_2<Long> taskIdData = new q_2<>(0L);

    public final q_2<Boolean> connectedData = new q_2<>();

    public final q_2<ConnectState> stateData = new q_2<>();

    public final void setTask(long taskId, boolean autoStart) throws TransException {
        // 一个页面不处理重复任务
        if (this.taskId == taskId) {
            return;
        }
        // Throws TransException before any field changes, so a failed load leaves the previous
        // task in place.
        task = TransTaskDir.load2(taskId);
        this.taskId = taskId;
        this.autoStart = autoStart;
        lanPath = task.task.getLanPath();
        dstDevice = task.task.getDstDevice();

        connectedData.k(true);
    }

    public final void updateState(String state) {
        logger.info("set state: " + state);
        try {
            // valueOf throws for a null or unknown name. That is logged, and the state stays
            // unchanged.
            onStateChanged(ConnectState.valueOf(state));
        } catch (Exception e) {
            logger.info("invalid state name: " + e.getMessage());
        }
    }

    public final void onStateChanged(ConnectState state) {
        if (ConnectState.doing.equals(state)) {
            // At most one poll runs at a time. Further "doing" updates reuse it.
            if (pollSubscription == null) {
                s_2 source = ca.g_2.b(POLL_INTERVAL, TimeUnit.MILLISECONDS).d(ta.a_2.a);
                ca.g_2 polling = new na.f_2<>(source, new UiDispatcher(this, 4), ia.a_2.c, ia.a_2.b)
                    .e(1L);
                ka.g_2 observer = new ka.g_2<>(ia.a_2.c, ia.a_2.d);
                polling.g(observer);
                pollSubscription = observer;
            }
        } else if (ConnectState.completeSuccess.equals(state)
            || ConnectState.waitStart.equals(state)) {
            // When a transfer finishes or goes back to waiting, polling stops and the task is
            // reloaded so the UI shows the final data.
            stopPolling();
            task.refresh2();
            connectedData.j(true);
        }
        stateData.j(state);
    }

    public final void stopPolling() {
        if (pollSubscription != null) {
            ha.b_2.dispose(pollSubscription);
            pollSubscription = null;
        }
    }
}
