/*
 * Holds a channel's id and editable settings, with defaults of default importance, badge shown and
 * vibration on. Each build copies the fields as they stand into a new NotificationChannel, so
 * later changes reach only later builds.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Settings of a notification channel, turned into the channel by build (API 26 and above).
 */
public final class ChannelBuilder {
    public final String id;
    public String name;
    public String description;
    public int importance = NotificationManager.IMPORTANCE_DEFAULT;
    public boolean showBadge = true;
    public boolean vibrationEnabled = true;

    public ChannelBuilder(String id) {
        this.id = id;
    }

    public NotificationChannel build() {
        // Id, name and importance go in through the constructor; the other settings are applied
        // after it.
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        channel.setShowBadge(showBadge);
        channel.enableVibration(vibrationEnabled);
        return channel;
    }
}
