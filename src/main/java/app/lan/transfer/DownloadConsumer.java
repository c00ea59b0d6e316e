/*
 * Handles events from an RxJava stream for one SMB download task. With kind 0 it builds the
 * ongoing download notification and passes it to the owning LanTransService; with any other kind
 * it treats the item as an error and logs it. The kind given to the constructor fixes each
 * instance to one branch. The owner task supplies the source device, task id, mode and logger.
 */
package app.lan.transfer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;


import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.service.lan.SmbDownloadTask;
import com.quavetia.app.wykc.R;

import androidx.core.app.NotificationCompat;

public final class DownloadConsumer implements io.reactivex.functions.Consumer {
    /**
     * 0 selects the notification branch; every other value selects the error branch, which casts
     * the item to Throwable.
     */
    public final int kind;
    public final SmbDownloadTask owner;

    @Override
    public final void accept(Object obj) {
        SmbDownloadTask task;
        LanTransService service;
        switch (kind) {
            case 0: {
                task=owner;
                String srcDevice = task.taskHolder.task.getSrcDevice();
                // The task's host must be a LanTransService.DownloadHost, otherwise this cast
                // throws ClassCastException.
                service=((LanTransService.DownloadHost)task.host).service;
                Intent intent=new Intent(service,LanDownloadActivity.class);
                // FLAG_ACTIVITY_NEW_TASK, which is needed because the activity is started from a
                // service context rather than from an activity.
                intent.addFlags(0x10000000);
                intent.setAction("LanDownloadActivity.load.task");
                intent.putExtra("task.id",task.taskId);
                // Request code 0 is shared, and the extra "task.id", replaced on each post, tells
                // tasks apart.
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                String title=srcDevice+"共享下载中";
                RemoteViews views = new RemoteViews("com.quavetia.app.wykc", R.layout.notification_layout);
                // Tapping the close area and tapping the notification body fire the same intent,
                // which opens the download page for this task id.
                views.setOnClickPendingIntent(R.id.close_layout, pendingIntent);
                views.setTextViewText(R.id.running_title, title);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "LanService");
                builder.setContent(views);
                builder.setSmallIcon(R.drawable.ic_logo);
                builder.setContentIntent(pendingIntent);
                builder.setContentTitle(title);
                builder.setWhen(System.currentTimeMillis());
                builder.setShowWhen(false);
                Notification notification1 = builder.build();
                service.updateNotification(task.mode, notification1, "download");
                return;
            }
            default: {
                Throwable error=(Throwable)obj;
                SmbDownloadTask failedTask=owner;
                failedTask.logger.log("download work fail by "+error.getClass().getSimpleName());
                error.printStackTrace();
            }
        }
    }

    public DownloadConsumer(SmbDownloadTask smbDownloadTask,int t) {
        kind=t;
        owner=smbDownloadTask;
    }
}
