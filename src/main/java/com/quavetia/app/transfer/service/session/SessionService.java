/*
 * Runs an Android service that hosts incoming transfer sessions and hands clients a binder to
 * control them. onCreate creates the "TransService" notification channel, opens a SessionHost that
 * reads this service's task, extract and NetSession callback through SessionCallback, and binds to
 * DiscoveryService. Clients bound with "SessionService.action.bind.service" drive the shared
 * fields: getSessionName issues a four-digit code, isReady consumes it once, cancelSession swaps
 * it for a stored task, and addSession needs the discovery binding to be up. TaskCallback keeps
 * the task-id-to-session map current, raises a foreground notification and broadcasts open and
 * close events.
 */
package com.quavetia.app.transfer.service.session;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.transfer.ipc.FtpServer;
import app.transfer.ipc.DiscoveryService2;
import app.transfer.ipc.PeerInfo;

import com.mobile.auth.R;
import com.quavetia.app.transfer.bo.trans.TransExtract;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.service.discovery.DiscoveryService;

import database.TaskRepository;

import app.transfer.dispatch.WebSocketSessionHandler;

import app.transfer.error.NoPortAvailableException;

import ftp.FtpServerImpl;

import host.SessionHost;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

import log.Logger;

import net.NetSession;

import androidx.core.app.NotificationCompat;

import notification.ChannelBuilder;
import notification.NotificationHelper;

public class SessionService extends Service {
    public final Logger log = new Logger("SessionService");

    public final static int NONE = 0;

    /**
     * One shared generator for every extraction code made in getSessionName, so the codes are hard
     * to predict.
     */
    private static final SecureRandom EXTRACT_RANDOM = new SecureRandom();

    /**
     * 任务ID -> 会话
     */
    public final ConcurrentHashMap<Long, NetSession> sessions;

    /**
     * 传输任务
     */
    public TransTask task = null;

    /**
     * 发现服务
     *
     */
    public DiscoveryService2 discoveryService;

    /**
     * 会话服务端
     */
    public SessionHost session;

    /**
     * 提取码
     */
    public TransExtract extract;

    /**
     * 设备
     */
    public PeerInfo device;

    /**
     * 信息通知
     */
    public NotificationHelper notify;

    /**
     * 会话回调
     */
    public final SessionCallback sessionCallback;

    /**
     * 会话消息回调
     */
    public final TaskCallback taskCallback;

    /**
     * 会话绑定处理
     */
    public final SessionHandler binder;

    /**
     * 发现服务连接
     */
    public final DiscoveryConnection discoveryConnection;

    public SessionService() {
        // Concurrent because NetSession callbacks add and remove entries while binder calls from
        // clients, which may arrive on other threads, read it; keyed by task id.
        this.sessions = new ConcurrentHashMap<>();
        this.task = null;
        this.sessionCallback = new SessionCallback();
        this.taskCallback = new TaskCallback();
        // Returned from onBind; every client call reaches the service's fields through it.
        this.binder = new SessionHandler();
        this.discoveryConnection = new DiscoveryConnection();
    }

    /**
     * 会话通知
     *
     * @param resTime 通知ID
     * @param reqTime 任务ID
     */
    public final void showNotification(int resTime, long reqTime) {
        // Builds a custom-layout notification whose tap opens TransStartActivity for task reqTime,
        // then tries to promote the service to the foreground with it under id resTime.
        String appName = getString(R.string.app_name);
        RemoteViews remoteViews = new RemoteViews("com.quavetia.app.wykc", com.quavetia.app.wykc.R.layout.notification_layout);
        // Request code is always 0, so FLAG_UPDATE_CURRENT makes the latest call's task id replace
        // the extras of an earlier pending intent; FLAG_IMMUTABLE is required on recent Android
        // targets.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, TransStartActivity.newIntent(this, reqTime), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(com.quavetia.app.wykc.R.id.close_layout, contentIntent); // 绑定一个点击监听
        String message = getString(com.quavetia.app.wykc.R.string.notification_message, appName);

        // Channel id must match the one registered in onCreate, or the notification has no channel
        // on API 26 and up.
        NotificationCompat.Builder cen = new NotificationCompat.Builder(this, "TransService");
        cen.setContent(remoteViews);                                           // 设置view
        cen.setSmallIcon(com.quavetia.app.wykc.R.drawable.icon_bgless_512);
        cen.setContentIntent(contentIntent);
        cen.setContentTitle(message);                                // 设置标题
        cen.setWhen(System.currentTimeMillis());                       // 设定通知时间
        cen.setShowWhen(false);
        Notification noti = cen.build();

        try {
            // From API 29 a foreground service type can be passed; this one is data sync.
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(resTime, noti, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(resTime, noti);
            }
        } catch (Exception ex) {
            // The exception class exists only from API 31, so the version check comes before the
            // instanceof; any other failure is not logged but still falls back below.
            if (Build.VERSION.SDK_INT >= 31 && ex instanceof ForegroundServiceStartNotAllowedException) {
                // app in background（ android 12 ） not allowed to start foreground service
                log.info("not allowed to start foreground service");
            }

            // 退化到发送通知栏图标
            notify.post(resTime, noti, "FtpSession");
        }
    }

    @Override
    public void onCreate() {
        // Created first because showNotification's fallback path uses it.
        notify = new NotificationHelper(this);
        {
            // 通知渠道
            String appName = this.getString(R.string.app_name);

            ChannelBuilder builder = new ChannelBuilder("TransService");
            builder.name = getString(com.quavetia.app.wykc.R.string.notification_channel, appName);
            builder.description = getString(com.quavetia.app.wykc.R.string.notification_desc, appName);
            builder.showBadge = false;
            builder.vibrationEnabled = false;
            {
                NotificationHelper notifyHelper = notify;
                NotificationChannel channel = builder.build();
                // Notification channels only exist from API 26, so older releases skip
                // registration.
                if (Build.VERSION.SDK_INT >= 26) {
                    notifyHelper.manager.createNotificationChannel(channel);
                }
            }
        }

        try {
            // SessionHost may throw NoPortAvailableException; then session stays null, discovery
            // is never bound, and the service keeps running with only a toast to show the failure.
            this.session = new SessionHost(sessionCallback);

            Intent intent = new Intent(this, DiscoveryService.class);
            intent.setAction("DiscoveryService.bind");
            // Binding completes asynchronously, so discoveryService is null until
            // onServiceConnected runs and addSession throws until then.
            bindService(intent, discoveryConnection, BIND_AUTO_CREATE);
        } catch (NoPortAvailableException ex) {
            log.error("open session fail", ex);
            Toast.makeText(this, "备份服务启动失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.info("SessionService destroy");

        // bindService was only reached once the host opened, so unbinding is tied to session being
        // non-null.
        if (this.session != null) unbindService(discoveryConnection);

        SessionHost res = this.session;
        if (res != null) {
            try {
                // A failing close is logged and not rethrown, so teardown still finishes.
                res.close();
            } catch (IOException ex) {
                Log.e("c", "res close fail", ex);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // Comparing from the literal side keeps a null action from throwing here; it then reaches
        // the exception below like any other action.
        if ("SessionService.action.bind.service".equals(action)) {
            return binder;
        }

        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Keeps discoveryService in step with the binding: set on connect, null before the first
     * connect and after a disconnect.
     */
    private class DiscoveryConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DiscoveryService2 discovery;
            if (service == null) {
                discovery = null;
            } else {
                // 同进程时直接使用本地对象，否则通过代理访问
                IInterface local = service.queryLocalInterface("com.quavetia.app.transfer.service.dl.IDiscoveryService");
                // Same process gives the Stub object itself; otherwise calls go through a proxy.
                // The descriptor must match the one DiscoveryService2.Stub registers.
                discovery = local instanceof DiscoveryService2 ? (DiscoveryService2) local : new DiscoveryService2.Stub.Proxy(service);
            }
            discoveryService = discovery;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // After this, addSession throws until the system reconnects the binding.
            discoveryService = null;
        }
    }

    /**
     * 会话结果
     */
    private class SessionHandler extends app.transfer.ipc.SessionService.Stub {

        @Override
        public String getSessionName(long reqTime) throws RemoteException {
            // Drops any task set by cancelSession, so the callback now exposes only the new
            // extract to SessionHost.
            task = null;
            // 随机产生一个
            int next = EXTRACT_RANDOM.nextInt(9999 - 1000 + 1) + 1000;
            // Replaces any earlier extract; isReady later matches the stored time against its
            // argument.
            extract = new TransExtract(reqTime, String.valueOf(next));
            return extract.extractCode;
        }

        @Override
        public void addSession(PeerInfo device) throws RemoteException {
            // Read once into a local so a disconnect on another thread cannot null the field
            // between the check and the register call.
            DiscoveryService2 tmp = discoveryService;
            if (tmp == null) {
                // 由于服务是通过绑定连接，可能存在连接未建立的情况
                throw new RemoteException("Discovery service not ready");
            }

            // Advertises the host's listening port for this peer through discovery, then remembers
            // the peer.
            tmp.register(session.port, device);
            SessionService.this.device = device;
        }

        @Override
        public void removeSession(long res) throws RemoteException {
            // The argument is not used; only the pending task is cleared.
            task = null;
        }

        @Override
        public synchronized boolean isReady(long task) {
            TransExtract newTask = extract;
            if (newTask != null && newTask.resTime == task) {
                // 确保唯一
                extract = null;
                return true;
            }
            return false;
        }

        @Override
        public void cancelSession(long task) throws RemoteException {
            // Refuses when a session for this task id is already live; otherwise drops the code
            // and loads the task from the database on the calling thread for SessionHost to read.
            NetSession conn = sessions.get(task);
            if (conn != null) {
                throw new RemoteException("传输已连接，请无重复发起");
            }
            extract = null;
            SessionService.this.task = TaskRepository.getTaskDao().load(task);
        }

        @Override
        public boolean isEnabled(long task) {
            // Returns false when no session exists for the task; otherwise closes the channel if
            // it is connected and returns true either way.
            WebSocketSessionHandler conn = sessions.get(task);
            if (conn == null) {
                return false;
            }
            if (conn.isConnected()) {
                conn.closeChannel();
            }
            return true;
        }

        @Override
        public FtpServer getFtpServer(long task) {
            // Null is returned both for an unknown task and for a session without a server; only
            // the second case is logged.
            NetSession conn = sessions.get(task);
            if (conn != null) {
                FtpServerImpl server = conn.server;
                if (server == null) {
                    log.warn("session task lose, why ?");
                }
                return server;
            }
            return null;
        }
    }

    /**
     * Each getter returns the live field value, so changes made through the binder show up in
     * SessionHost's next call.
     */
    private class SessionCallback extends SessionHost.Callback {
        @Override
        public TransTask getTask() {
            return task;
        }

        @Override
        public TransExtract getExtract() {
            return extract;
        }

        @Override
        public NetSession.Callback getTaskCallback() {
            return taskCallback;
        }
    }

    private class TaskCallback extends NetSession.Callback {
        /**
         * The two-argument remove only drops the entry while it still maps to this conn, so a
         * newer session registered for the same task id survives; receivers tell tasks apart by
         * res.time and task.id.
         */
        @Override
        public void onSessionClosed(NetSession conn, FtpServerImpl task) {
            // A closed session no longer blocks a new one for its task.
            sessions.remove(task.taskId, conn);
            Intent intent = new Intent();
            intent.setAction("SessionService.action.notify.task.close");
            intent.putExtra("res.time", task.resTime);
            intent.putExtra("task.id", task.taskId);
            sendBroadcast(intent);
        }

        @Override
        public void onSessionReady(NetSession conn, FtpServerImpl task) {
            // Registered before the notification work so cancelSession and getFtpServer see the
            // session even if the notification step throws.
            sessions.put(task.taskId, conn);

            try {
                {
                    // notifyId becomes the notification id and taskId the task opened when the
                    // notification is tapped.
                    final int resTime = task.notifyId;
                    final long reqTime = task.taskId;
                    showNotification(resTime, reqTime);

                    Intent intent = new Intent();
                    intent.setAction("SessionService.action.notify.task.open");
                    intent.putExtra("res.time", task.resTime);
                    intent.putExtra("task.id", task.taskId);
                    sendBroadcast(intent);
                }
            } catch (Exception ex) {
                // Any notification or broadcast failure is only logged; the session stays
                // registered.
                log.error("notify exception", ex);
            }
        }
    }
}
