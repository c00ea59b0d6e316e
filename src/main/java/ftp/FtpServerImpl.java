package ftp;

import android.os.RemoteException;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

import java.util.ArrayList;
import java.util.List;

import app.transfer.ipc.FtpServer;
import app.transfer.ipc.FtpServerListener;
import log.Logger;
import storage.TransTaskDir;

/**
 * The sending side of one task while a receiver is connected: its running state and progress for
 * the task page (over Binder), and an anonymous, read-only FTP server (Apache FtpServer) on the
 * task's resource folder.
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

    private org.apache.ftpserver.FtpServer ftpServer;
    /**
     * Port of the FTP listener once started, else -1.
     */
    public int ftpPort = -1;

    public FtpServerImpl(TransTaskDir taskDir) {
        this.taskDir = taskDir;
        this.taskId = taskDir.task.getId();
        this.resTime = taskDir.store.time;
        this.notifyId = 1000 + (int) (taskId % 100000);
    }

    /**
     * Starts the FTP listener on a free port, sharing the resource folder read-only.
     */
    public synchronized void start() throws FtpException {
        if (ftpServer != null) {
            return;
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(0);
        Listener ftpListener = listenerFactory.createListener();
        serverFactory.addListener("default", ftpListener);
        ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
        connectionConfig.setAnonymousLoginEnabled(true);
        serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());

        BaseUser user = new BaseUser();
        user.setName("anonymous");
        user.setHomeDirectory(taskDir.store.dir.getAbsolutePath());
        List<Authority> authorities = new ArrayList<>();
        authorities.add(new ConcurrentLoginPermission(4, 4));
        user.setAuthorities(authorities);
        serverFactory.getUserManager().save(user);

        org.apache.ftpserver.FtpServer server = serverFactory.createServer();
        server.start();
        ftpServer = server;
        ftpPort = ftpListener.getPort();
        logger.info("ftp share of task " + taskId + " on port " + ftpPort);
    }

    public synchronized void stop() {
        if (ftpServer != null) {
            ftpServer.stop();
            ftpServer = null;
            ftpPort = -1;
        }
        setRunning(false);
    }

    /**
     * Records the download state and tells the listener when it changes.
     */
    public void setRunning(boolean value) {
        if (running == value) {
            return;
        }
        running = value;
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
