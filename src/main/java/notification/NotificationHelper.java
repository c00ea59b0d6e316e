/*
 * Looks up the NotificationManager once, at construction, and posts through it. post reorders its
 * arguments into notify's tag-then-id order; a second post with the same tag and id replaces the
 * first notification.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The system notification manager of a context, for posting notifications.
 */
public final class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void post(int id, Notification notification, String tag) {
        manager.notify(tag, id, notification);
    }
}
