/*
 * Pages full-screen media previews in a ViewPager. instantiateItem returns the view already cached
 * for a position, or takes one from the recycle queue, or creates one. It then attaches the view,
 * records it in pageViews, and binds the item, showing the play icon for videos and loading GIFs
 * or stills through the image engine. destroyItem detaches the view, resets its zoom and queues it
 * for reuse, so views move between pageViews and recycledViews instead of being rebuilt.
 */
package album;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.widget.MediaPreviewView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import media.MediaItem;

import app.pager.BasePagerAdapter;

import app.util.MediaUtils;
import picker.PickerGlobals;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MediaPreviewPagerAdapter extends BasePagerAdapter {
    // reuse preview view
    public final ConcurrentLinkedQueue<MediaPreviewView> recycledViews = new ConcurrentLinkedQueue<>();
    // use cache prevent recreate view
    public final HashMap<Integer, MediaPreviewView> pageViews = new HashMap<>();
    // click callback of preview views
    public final PreviewCallback previewer;
    // data
    public List<? extends MediaItem> items;

    public MediaPreviewPagerAdapter(PreviewCallback previewer, List<MediaItem> items) {
        this.previewer = previewer;
        this.items = items;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A position that already has a view returns it as is, with no re-adding or rebinding.
        MediaPreviewView previewView = pageViews.get(position);
        if (previewView == null) {
            Context context = container.getContext();
            previewView = recycledViews.poll();
            if (previewView == null) {
                previewView = new MediaPreviewView(context);
                // The callback is set only on new views; recycled ones keep it from their first
                // creation.
                previewView.setCallback(previewer);
            }
            // add to viewGroup
            container.addView(previewView);
            // save view
            pageViews.put(position, previewView);
            // items is non-null and the position is in range here, because getCount reports 0 for
            // a null list.
            MediaItem item = this.items.get(position);
            previewView.mediaItem = item;
            previewView.playIcon.setVisibility(
                    item != null && MediaUtils.isVideo(item.mimeType) ? View.VISIBLE : View.GONE);
            if (item != null) {
                boolean gif = MediaUtils.isGif(item.mimeType);
                ImageViewTouch imageView = previewView.imageView;
                Uri uri = item.uri;
                if (gif) {
                    PickerGlobals.imageEngine.loadGifImage(previewView.getContext(), imageView, uri);
                } else {
                    PickerGlobals.imageEngine.loadImage(previewView.getContext(), imageView, uri);
                }
            }
        }
        return previewView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cache entry is dropped before the type check, so an unknown object still frees its
        // position.
        pageViews.remove(position);
        if (object instanceof MediaPreviewView) {
            MediaPreviewView previewView = (MediaPreviewView) object;
            // remove on viewGroup
            container.removeView(previewView);
            // reset scale
            ImageViewTouch imageView = previewView.imageView;
            // Resets the zoom so that a reused view does not open with the previous page's scale.
            imageView.resetMatrix();
            // save to recycle
            recycledViews.add(previewView);
        } else {
            Log.e("d", "fail to destroy unknown object");
        }
    }

    /**
     * return number of items
     *
     * @return size
     */
    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        if (object instanceof MediaPreviewView) {
            return Objects.equals(object, view);
        }
        return false;
    }

    @Nullable
    public MediaItem getMediaItem(int position) {
        // Out-of-range or negative positions, and a null list, give null instead of throwing.
        if (this.items != null && this.items.size() > position && position >= 0) {
            return this.items.get(position);
        }
        return null;
    }

    /**
     * The item at position as the type the caller holds the list in; null out of range.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends MediaItem> T getItem(int position) {
        // The cast is unchecked; a wrong T fails only where the caller uses the result.
        return (T) getMediaItem(position);
    }

    public interface PreviewCallback extends MediaPreviewView.OnPreviewClickListener {
    }
}
