package ftp;

import android.os.RemoteException;

import app.transfer.ipc.FtpServer;
import app.transfer.ipc.FtpServerListener;
import log.Logger;
import storage.TransTaskDir;

/**
 * The sending side of one task while a receiver is connected: its running state and progress for
 * the task page (over Binder).
 */
public final class FtpServerImpl extends FtpServer.Stub {
    public final Logger logger = new Logger("FtpServerImpl");

    public final TransTaskDir taskDir;
    public final long taskId;
    /**
     * Time of the resource the task sends.
     */
    public final long resTime;
    /**
     * Id of the task's notification.
     */
    public final int notifyId;

    public FtpServerListener listener;
    /**
     * True while the receiver downloads.
     */
    public boolean running = false;

    public FtpServerImpl(TransTaskDir taskDir) {
        this.taskDir = taskDir;
        this.taskId = taskDir.task.getId();
        this.resTime = taskDir.store.time;
        this.notifyId = 1000 + (int) (taskId % 100000);
    }

    /**
     * Records the download state and tells the listener when it changes. A run counts the bytes
     * sent from 0, as the receiver takes the whole task again.
     */
    public void setRunning(boolean value) {
        if (running == value) {
            return;
        }
        running = value;
        if (value) {
            taskDir.task.setSizeProcessed(0);
        }
        FtpServerListener l = listener;
        if (l == null) {
            return;
        }
        try {
            if (value) {
                l.onStarted();
            } else {
                l.onStopped();
            }
        } catch (RemoteException e) {
            logger.warn("notify listener fail", e);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setListener(FtpServerListener listener) {
        this.listener = listener;
    }

    @Override
    public String[] getSharedPaths() {
        return new String[]{taskDir.store.dir.getAbsolutePath()};
    }

    /**
     * Processed share of the task, from 0 to 1.
     */
    @Override
    public float getProgress() {
        long total = taskDir.task.getSizeTotal();
        return total <= 0 ? 0F : Math.min(1F, taskDir.task.getSizeProcessed() * 1F / total);
    }
}
