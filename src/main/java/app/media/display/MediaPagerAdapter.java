/*
 * Pages through the task's media in a pager. instantiateItem returns the MediaPageHolder already
 * registered for a position, else one from the recycle pool, else a newly inflated page, and then
 * binds the item. destroyItem detaches a page and returns its holder to the pool. isViewFromObject
 * matches a page to its holder by root view. Bound pages read the item's result from the preview
 * fragment's view model through the host, so the host must be a PagerHostAdapter.
 */
package app.media.display;

import app.ui.binding.MediaPagerItemBinding;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.pager.BasePagerAdapter;
import app.util.ImageLoaders;
import app.util.MediaUtils;
import views.ViewFinder;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.wykc.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MediaPagerAdapter extends BasePagerAdapter {
    public final MediaPagerHost presenter;
    public List<MediaItem> items;

    /**
     * Pool of detached holders; poll returns null when the pool is empty, which leads to inflating
     * a new page.
     */
    public final ConcurrentLinkedQueue<MediaPageHolder> recycledHolders = new ConcurrentLinkedQueue<>();
    /**
     * Maps a position to the holder currently attached there; the raw map takes autoboxed Integer
     * keys.
     */
    public final HashMap holders = new HashMap();

    public MediaPagerAdapter(MediaPagerHost presenter) {
        this.presenter = presenter;
        items = null;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the type check, so the position is freed even when the object is not a
        // holder.
        holders.remove(position);
        if (object instanceof MediaPageHolder) {
            MediaPageHolder holder = (MediaPageHolder) object;
            container.removeView(holder.binding.root);
            recycledHolders.add(holder);
        } else {
            Log.e("a", "fail to destroy unknown object");
        }
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A holder already attached at this position is returned as it is, without re-adding its
        // view or binding again.
        MediaPageHolder holder = (MediaPageHolder) holders.get(position);
        if (holder == null) {
            // A pooled holder keeps its old views; the visibility settings below overwrite them.
            holder = recycledHolders.poll();
            if (holder == null) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                View view = inflater.inflate(R.layout.item_media_install_pager, container, false);
                MediaPagerItemBinding created = null;
                // every required view must be present, otherwise the first missing id is reported
                int missingId = R.id.image_view;
                ImageViewTouch imageView = (ImageViewTouch) ViewFinder.findChildViewById(view, R.id.image_view);
                if (imageView != null) {
                    missingId = R.id.media_name;
                    if ((AppCompatTextView) ViewFinder.findChildViewById(view, R.id.media_name) != null) {
                        missingId = R.id.media_size;
                        if ((AppCompatTextView) ViewFinder.findChildViewById(view, R.id.media_size) != null) {
                            missingId = R.id.media_type;
                            if ((AppCompatImageView) ViewFinder.findChildViewById(view, R.id.media_type) != null) {
                                missingId = R.id.miss_tip;
                                if ((AppCompatTextView) ViewFinder.findChildViewById(view, R.id.miss_tip) != null) {
                                    missingId = R.id.save_image_info_layout;
                                    RelativeLayout saveImageInfoLayout = (RelativeLayout) ViewFinder.findChildViewById(view,
                                            R.id.save_image_info_layout);
                                    if (saveImageInfoLayout != null) {
                                        missingId = R.id.video_duration;
                                        if ((AppCompatTextView) ViewFinder.findChildViewById(view, R.id.video_duration) != null) {
                                            missingId = R.id.video_play_button;
                                            AppCompatImageView videoPlayButton = (AppCompatImageView) ViewFinder.findChildViewById(view,
                                                    R.id.video_play_button);
                                            if (videoPlayButton != null) {
                                                created = new MediaPagerItemBinding((FrameLayout) view, imageView,
                                                        saveImageInfoLayout, videoPlayButton);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (created == null) {
                    String resourceName = view.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                holder = new MediaPageHolder(created, presenter);
            }
            MediaPagerItemBinding binding = holder.binding;
            // A pooled holder's root was removed in destroyItem, so it is attached again here just
            // like a new one.
            container.addView(binding.root);
            holders.put(position, holder);

            // getCount is 0 while items is null, so a pager that follows the count reaches this
            // only after items has been set.
            MediaItem item = items.get(position);
            holder.item = item;
            if (item != null) {
                // The cast throws unless the host passed to the constructor is a PagerHostAdapter.
                String u = ((PagerHostAdapter) holder.host).owner.viewModel.resultOf(item);
                boolean isGif = MediaUtils.isGif(item.getMimeType());
                boolean isVideo = MediaUtils.isVideo(item.getMimeType());

                // A null or empty result counts as not transferred, so the info layout is shown
                // instead of the image.
                if (TextUtils.isEmpty(u)) {
                    binding.saveImageInfoLayout.setVisibility(View.VISIBLE);
                    binding.imageView.setVisibility(View.GONE);
                    binding.videoPlayButton.setVisibility(View.GONE);
                } else {
                    binding.saveImageInfoLayout.setVisibility(View.GONE);
                    binding.imageView.setVisibility(View.VISIBLE);
                    binding.videoPlayButton.setVisibility(isVideo ? View.VISIBLE : View.GONE);
                    // GIFs go through loadGif; all other media, videos included, go through load
                    // with 0 passed for both size arguments.
                    if (isGif) {
                        ImageLoaders.loader.loadGif(binding.root.getContext(), binding.imageView, u);
                    } else {
                        ImageLoaders.loader.load(binding.root.getContext(), 0, 0, binding.imageView, u);
                    }
                }
            }
        }
        // The returned object is the holder, not the view, which is why isViewFromObject compares
        // the holder's root.
        return holder;
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        if (object instanceof MediaPageHolder) {
            MediaPageHolder viewHolder = (MediaPageHolder) object;
            // Objects.equals also gives a correct answer when the root is null.
            return Objects.equals(viewHolder.binding.root, view);
        }
        return false;
    }

    public interface MediaPagerHost extends MediaPageHolder.Callback {
    }

}
