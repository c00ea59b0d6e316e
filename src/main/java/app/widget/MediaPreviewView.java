/*
 * Preview cell that shows a zoomable image filling the frame, with a white play icon centred on
 * top. Taps on the icon go to the listener set by setCallback. It calls onVideoClick with the item
 * when the item's mime type is video, and onImageClick otherwise. Callers set mediaItem, and it is
 * read at tap time, so the same view can be rebound to a different item.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavetia.app.wykc.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import app.util.MediaUtils;

import media.MediaItem;

public final class MediaPreviewView extends FrameLayout {
    public final ImageViewTouch imageView;
    public final AppCompatImageView playIcon;
    public MediaItem mediaItem;
    public OnPreviewClickListener listener;

    public MediaPreviewView(Context context) {
        super(context, null, 0, 0);
        View.OnClickListener clickListener = view -> {
            // The field is read once per tap; nothing happens until both a listener and an item
            // are set.
            var item = mediaItem;
            if (listener != null && item != null) {
                if (MediaUtils.isVideo(item.mimeType)) {
                    listener.onVideoClick(item);
                } else {
                    listener.onImageClick();
                }
            }
        };
        ImageViewTouch.OnImageViewTouchSingleTapListener stapListener = new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
            }
        };
        var pxPerDP = getResources().getDisplayMetrics().density;

        imageView = new ImageViewTouch(context, null, 0);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playIcon = new AppCompatImageView(context, null, 0);
        // 60 dp in pixels: at density 3.0 this is 180 px, and fractional densities are rounded to
        // the nearest pixel.
        var iconSize = Math.round(60 * pxPerDP);
        var params = new LayoutParams(iconSize, iconSize);
        playIcon.setImageResource(R.drawable.baseline_play_circle_outline_24);
        playIcon.setImageTintList(ColorStateList.valueOf(0xFFFFFFFF));
        params.gravity = Gravity.CENTER;
        // Added after imageView, so the icon draws above the image and gets touches first within
        // its bounds.
        addView(playIcon, params);
        playIcon.setOnClickListener(clickListener);

        imageView.setDisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setSingleTapListener(stapListener);
    }

    public void setCallback(OnPreviewClickListener c) {
        listener = c;
    }

    public interface OnPreviewClickListener {
        void onImageClick();

        void onVideoClick(MediaItem item);
    }
}
