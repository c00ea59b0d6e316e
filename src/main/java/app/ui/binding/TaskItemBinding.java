/*
 * Holds the views of one transfer record row, each passed in already found. The constructor only
 * stores them and checks nothing, so a row adapter fills the texts and the device icon through
 * these fields.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;

/**
 * The views of item_connect_trans_task that a transfer record row fills in.
 */
public final class TaskItemBinding {
    /**
     * The whole row is a MaterialCardView, so card styling such as stroke or elevation is set on
     * this root.
     */
    public final MaterialCardView root;
    public final TextView remoteDeviceInfo;
    public final TextView transProgress;
    public final TextView transSize;
    public final TextView transTime;
    public final AppCompatImageView userIconDevice;
    public final TextView userName;

    /**
     * The arguments follow the field order, and a swapped argument of the same type compiles
     * without error, so keep call sites in this order.
     */
    public TaskItemBinding(MaterialCardView root, TextView remoteDeviceInfo, TextView transProgress,
                           TextView transSize, TextView transTime, AppCompatImageView userIconDevice,
                           TextView userName) {
        this.root = root;
        this.remoteDeviceInfo = remoteDeviceInfo;
        this.transProgress = transProgress;
        this.transSize = transSize;
        this.transTime = transTime;
        this.userIconDevice = userIconDevice;
        this.userName = userName;
    }
}
