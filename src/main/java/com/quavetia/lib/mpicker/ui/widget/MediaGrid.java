/*
 * A square cell that builds its three children in code. config must be set before bindMedia, which
 * reads its resize and placeholder. A tap on the thumbnail or the mark reaches the listener only
 * if one is set when the tap happens; with no listener, taps do nothing. The check setters pass
 * straight through to checkView.
 */
package com.quavetia.lib.mpicker.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.MediaUtils;

import media.MediaItem;

import picker.PickerGlobals;

/**
 * A picker grid cell: the thumbnail, a check mark in the top corner and, for a video, its length.
 * Taps on the thumbnail and on the check mark go to the cell's listener.
 */
public class MediaGrid extends SquareFrameLayout {
    public final ImageView thumbnail;
    public final CheckView checkView;
    public final TextView videoDuration;
    /**
     * Assigned directly by the grid's owner; bindMedia dereferences it.
     */
    public BindConfig config;
    /**
     * The item last given to bindMedia.
     */
    public MediaItem media;
    private OnMediaGridClickListener listener;

    public MediaGrid(Context context) {
        this(context, null);
    }

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        thumbnail = new AppCompatImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnail, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The mark is a 24 dp square in the top end corner, 4 dp from both edges.
        int checkSize = Math.round(24 * density);
        LayoutParams checkParams = new LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.END);
        checkParams.setMargins(0, Math.round(4 * density), Math.round(4 * density), 0);
        checkView = new CheckView(context);
        addView(checkView, checkParams);

        videoDuration = new AppCompatTextView(context);
        videoDuration.setTextColor(0xFFFFFFFF);
        // The one-argument setTextSize takes scaled pixels, so this follows the user's font scale.
        videoDuration.setTextSize(12);
        // A black shadow around the white text keeps the length readable on light thumbnails.
        videoDuration.setShadowLayer(2 * density, 0, 0, 0xFF000000);
        LayoutParams durationParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        durationParams.setMargins(0, 0, Math.round(4 * density), Math.round(4 * density));
        addView(videoDuration, durationParams);

        // The listener field is read when the tap happens, so a listener set after construction
        // still gets taps.
        thumbnail.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick();
        });
        checkView.setOnClickListener(v -> {
            if (listener != null) listener.onCheck();
        });
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        this.listener = listener;
    }

    /** Shows item: its thumbnail and, for a video, its length. */
    public void bindMedia(MediaItem item) {
        media = item;
        // The thumbnail is loaded through the shared image engine at config.resize pixels, with
        // config.placeholder shown meanwhile.
        PickerGlobals.imageEngine.loadThumbnail(getContext(), config.resize, config.placeholder, thumbnail, item.uri);
        if (MediaUtils.isVideo(item.mimeType)) {
            videoDuration.setVisibility(View.VISIBLE);
            // duration is treated as milliseconds and cut to whole seconds by integer division:
            // 65999 gives 65, shown as "01:05".
            videoDuration.setText(DateUtils.formatElapsedTime(item.duration / 1000));
        } else {
            // Both branches set the visibility, so a cell rebound from a video to a picture hides
            // the old length.
            videoDuration.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled view does not run its click listener, so onCheck is not called; CheckView also
     * draws the mark at half opacity.
     */
    public void setCheckEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    /** How the cells of one grid are drawn. */
    public static final class BindConfig {
        /** Thumbnail size in pixels. */
        public final int resize;
        public final Drawable placeholder;
        public final boolean countable;

        public BindConfig(int resize, Drawable placeholder, boolean countable) {
            this.resize = resize;
            this.placeholder = placeholder;
            this.countable = countable;
        }
    }

    public interface OnMediaGridClickListener {
        void onItemClick();

        void onCheck();
    }
}
