/*
 * Holds the four views of one media pager page, each passed in already found. The constructor only
 * stores them and checks none for null, so the caller decides what each field holds.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Views of one page of the received-media pager (item_media_install_pager).
 */
public final class MediaPagerItemBinding {
    public final FrameLayout root;
    /**
     * ImageViewTouch is the zoomable image view from the imagezoom library, so the page's picture
     * can be pinched and panned.
     */
    public final ImageViewTouch imageView;
    public final RelativeLayout saveImageInfoLayout;
    public final AppCompatImageView videoPlayButton;

    public MediaPagerItemBinding(FrameLayout root, ImageViewTouch imageView,
                                 RelativeLayout saveImageInfoLayout, AppCompatImageView videoPlayButton) {
        this.root = root;
        this.imageView = imageView;
        this.saveImageInfoLayout = saveImageInfoLayout;
        this.videoPlayButton = videoPlayButton;
    }
}
