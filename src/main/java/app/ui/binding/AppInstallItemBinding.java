/*
 * Holds the views of one received-item cell in plain fields, so an adapter can read them without
 * looking them up again. Each constructor fills only its own group of fields and leaves the other
 * group null. Code that reads a field must therefore know which layout the binding was made for.
 * Root is the only field that both constructors set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.quavetia.lib.mpicker.ui.widget.SquareFrameLayout;

/**
 * Views of a received-item cell: an app row (first constructor) or a media grid cell (second
 * constructor). Fields of the other kind stay null.
 */
public final class AppInstallItemBinding {
    public final View root;

    // app row
    public View appIcon;
    public View iconLayout;
    public TextView appName;
    public TextView packageSize;
    public TextView versionName;
    public View downloadedTip;
    public View installedTip;

    // media cell
    public TextView mediaName;
    public TextView mediaSize;
    public View mediaType;
    public View saveImageInfoLayout;
    public View savedImage;
    public TextView showVideoDuration;
    public TextView videoDuration;

    /**
     * App-row constructor. The icon, the icon card and both tips arrive as concrete widgets but
     * are stored as plain View, so a caller must cast them back before making card- or
     * text-specific calls. Every media field stays null.
     */
    public AppInstallItemBinding(RelativeLayout root, ImageView appIcon, CardView iconLayout,
                                 TextView appName, TextView packageSize, TextView versionName,
                                 TextView downloadedTip, TextView installedTip) {
        this.root = root;
        this.appIcon = appIcon;
        this.iconLayout = iconLayout;
        this.appName = appName;
        this.packageSize = packageSize;
        this.versionName = versionName;
        this.downloadedTip = downloadedTip;
        this.installedTip = installedTip;
    }

    /**
     * Media-cell constructor. The root here is a square frame, and every app-row field stays null.
     */
    public AppInstallItemBinding(SquareFrameLayout root, TextView mediaName, TextView mediaSize,
                                 AppCompatImageView mediaType, RelativeLayout saveImageInfoLayout,
                                 AppCompatImageView savedImage, TextView showVideoDuration,
                                 TextView videoDuration) {
        this.root = root;
        this.mediaName = mediaName;
        this.mediaSize = mediaSize;
        this.mediaType = mediaType;
        this.saveImageInfoLayout = saveImageInfoLayout;
        this.savedImage = savedImage;
        this.showVideoDuration = showVideoDuration;
        this.videoDuration = videoDuration;
    }
}
