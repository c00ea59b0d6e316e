package transfer.task;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.transfer.net.TransSession;
import extract.ExtractModel;
import log.Logger;

/**
 * The receiving activity's connection to the sending phone: the open client session, if any, and
 * the commands the peer sends on it. Shared by the task end page, the point list that reconnects
 * and, as its ExtractModel, the extract page (TransEndActivity hands out this one instance for
 * both classes).
 */
public final class TaskViewModel extends ExtractModel {
    public final Logger log = new Logger("TransClient");

    /**
     * Posts session events to the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The open client session; null while disconnected.
     */
    public final MutableLiveData<TransSession> session = sessionLive;

    /**
     * Commands from the peer: the parts of each command line.
     */
    public final MutableLiveData<String[]> commands = new MutableLiveData<>();

    /**
     * Set as the listener of every session this model holds.
     */
    public final SessionCallback transListener = new SessionCallback(this);

    public TaskViewModel() {
        listener = transListener;
    }

    /**
     * Runs on the main thread when the held session's channel has closed.
     */
    public final void onSessionClosed() {
        log.debug("session closed");
        session.setValue(null);
    }

    @Override
    protected void onCleared() {
        TransSession current = session.getValue();
        if (current != null) {
            current.listener = null;
            current.closeChannel();
        }
    }

    public static final class SessionCallback implements TransSession.SessionListener {
        public final TaskViewModel outer;

        public SessionCallback(TaskViewModel outer) {
            this.outer = outer;
        }
    }
}
