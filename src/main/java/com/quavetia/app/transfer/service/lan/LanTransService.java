/*
 * Keeps one upload session or download task per task id, creating it on the first bind and handing
 * back the same binder on later binds, so a screen that rebinds reaches the transfer already
 * running. Upload sessions reach back through TransferCallback to broadcast their state and to
 * post or cancel notifications. Download tasks get a DownloadHost, the content resolver and the
 * shared media scanner. onCreate must run before any bind, since it sets up the notification
 * helper, the channel and the scanner connection. onDestroy stops every running upload, cancels
 * every download and disconnects the scanner.
 */
package com.quavetia.app.transfer.service.lan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.IBinder;

import java.util.HashMap;

import app.transfer.error.TransException;
import log.Logger;
import model.ConnectState;
import notification.NotificationHelper;

/**
 * Runs the LAN transfers with PC shares apart from any screen: one upload binder (ILanUploader)
 * or download binder (ILanDownloadTask) per task, bound with the task id in the action, and their
 * "LanService" notifications.
 */
public class LanTransService extends Service {
    public static final Logger logger = new Logger(LanTransService.class.getSimpleName());
    /**
     * onBind matches both actions with startsWith, so an action with the task id appended still
     * matches, while the id itself comes from the "key.taskId" extra; distinct actions make
     * Android call onBind per task, as extras alone do not tell bind intents apart.
     */
    public static final String ACTION_BIND_UPLOAD = "LanTransService.action.bind.upload.";
    public static final String ACTION_BIND_DOWNLOAD = "LanTransService.action.bind.download.";

    /**
     * Keyed by task id; onDestroy walks both maps to end every task.
     */
    public final HashMap<Long, UploadSession> uploads = new HashMap<>();
    public final HashMap<Long, SmbDownloadTask> downloads = new HashMap<>();
    public NotificationHelper notificationHelper;
    public MediaScannerConnection scanner;
    /**
     * Taken and incremented once per created task, so each task posts under its own notification
     * id.
     */
    public int nextNotifyId = 1000;

    /**
     * What an upload session sees of this service.
     */
    public final class TransferCallback {
        /**
         * The only link an upload session has to the service, used for broadcasts and
         * notifications.
         */
        public final LanTransService outerService = LanTransService.this;
    }

    /**
     * What a download task sees of this service.
     */
    public static final class DownloadHost implements SmbDownloadTask.Host {
        public final LanTransService service;

        public DownloadHost(LanTransService service) {
            this.service = service;
        }

        /**
         * The Context a download task works with is the service itself.
         */
        public Context self() {
            return service;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new NotificationHelper(this);
        // Notification channels exist only from API 26; low importance keeps the transfer notices
        // quiet.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationHelper.manager.createNotificationChannel(new NotificationChannel("LanService", "局域网传输",
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Connected once here with no client and shared by every download task until onDestroy
        // disconnects it.
        scanner = new MediaScannerConnection(this, null);
        scanner.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.info("start: " + (intent != null ? intent.getAction() : null));
        // The work lives in the bound binders, so the system is not asked to restart the service
        // after it is killed.
        return START_NOT_STICKY;
    }

    /**
     * Gives the task's binder, creating it on first bind; null when the task cannot be loaded.
     */
    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // -1 when the extra is missing.
        long taskId = intent.getLongExtra("key.taskId", -1);
        try {
            if (action != null && action.startsWith(ACTION_BIND_UPLOAD)) {
                UploadSession task = uploads.get(taskId);
                if (task == null) {
                    // The constructor loads the task folder and may throw TransException, which
                    // the catch below turns into a null binder; the notification id is already
                    // taken by then.
                    task = new UploadSession(new TransferCallback(), taskId, nextNotifyId++);
                    uploads.put(taskId, task);
                }
                return task;
            }
            if (action != null && action.startsWith(ACTION_BIND_DOWNLOAD)) {
                SmbDownloadTask task = downloads.get(taskId);
                if (task == null) {
                    task = new SmbDownloadTask(new DownloadHost(this), taskId, getContentResolver(), scanner,
                            nextNotifyId++);
                    downloads.put(taskId, task);
                }
                return task;
            }
        } catch (TransException e) {
            logger.error("load task fail", e);
        }
        // Reached for an unknown or missing action and for a task that failed to load; Android
        // then gives the client no connection.
        return null;
    }

    public final void broadcastUploadState(long taskId, ConnectState state) {
        Intent intent = new Intent("LanTransService.broad.upload.state");
        // Setting the package keeps the broadcast inside this app; the state travels as the enum's
        // name.
        intent.setPackage(getPackageName());
        intent.putExtra("key.taskId", taskId);
        intent.putExtra("key.state", state.name());
        sendBroadcast(intent);
    }

    public final void updateNotification(int id, Notification notification, String tag) {
        notificationHelper.post(id, notification, tag);
    }

    public final void cancelNotification(int id, String tag) {
        // Cancelling needs the same tag and id the notification was posted with.
        notificationHelper.manager.cancel(tag, id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (UploadSession task : uploads.values()) {
            // stopUpload acts only on sessions with a run in flight.
            task.stopUpload();
        }
        for (SmbDownloadTask task : downloads.values()) {
            task.cancel();
        }
        scanner.disconnect();
    }
}
