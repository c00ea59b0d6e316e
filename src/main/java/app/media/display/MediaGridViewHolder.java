/*
 * Binds one media item in the grid. The constructor checks the cell layout for each required view,
 * stores them in an AppInstallItemBinding and installs a click listener. bind then shows either
 * the transferred file or a placeholder with type, size and name. bind reaches the view model
 * through the listener cast to MediaGridItemBinder, so holders need to be created by that binder.
 * The nested factory inflates the cell and passes itself as the listener.
 */
package app.media.display;

import app.ui.binding.AppInstallItemBinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.click.TaskClickListener;
import format.FileSizeFormatter;
import recycler.BaseViewHolder;
import app.util.ImageLoaders;
import app.util.MediaUtils;
import views.ViewFinder;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.widget.SquareFrameLayout;

public final class MediaGridViewHolder extends BaseViewHolder {
    public final AppInstallItemBinding binding;
    public final MediaGridListener listener;

    public MediaItem item;

    public MediaGridViewHolder(View view, MediaGridListener listener) {
        super(view);
        // every required view must be present, otherwise the first missing id is reported
        int missingId = R.id.media_name;
        TextView mediaName = (TextView) ViewFinder.findChildViewById(view, R.id.media_name);
        if (mediaName != null) {
            missingId = R.id.media_size;
            TextView mediaSize = (TextView) ViewFinder.findChildViewById(view, R.id.media_size);
            if (mediaSize != null) {
                missingId = R.id.media_type;
                AppCompatImageView mediaType = (AppCompatImageView) ViewFinder.findChildViewById(view, R.id.media_type);
                if (mediaType != null) {
                    missingId = R.id.save_image_info_layout;
                    RelativeLayout saveImageInfoLayout = (RelativeLayout) ViewFinder.findChildViewById(view,
                            R.id.save_image_info_layout);
                    if (saveImageInfoLayout != null) {
                        missingId = R.id.saved_image;
                        AppCompatImageView savedImage = (AppCompatImageView) ViewFinder.findChildViewById(view, R.id.saved_image);
                        if (savedImage != null) {
                            missingId = R.id.show_video_duration;
                            TextView showVideoDuration = (TextView) ViewFinder.findChildViewById(view, R.id.show_video_duration);
                            if (showVideoDuration != null) {
                                missingId = R.id.video_duration;
                                TextView videoDuration = (TextView) ViewFinder.findChildViewById(view, R.id.video_duration);
                                if (videoDuration != null) {
                                    // The root must be a SquareFrameLayout, or this cast throws
                                    // ClassCastException.
                                    binding = new AppInstallItemBinding((SquareFrameLayout) view, mediaName, mediaSize,
                                            mediaType, saveImageInfoLayout, savedImage, showVideoDuration, videoDuration);

                                    this.listener = listener;
                                    // 5 is passed as it stands to TaskClickListener together with
                                    // this holder and the listener.
                                    view.setOnClickListener(new TaskClickListener(5, this, listener));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void bind(Object data) {
        // A null item leaves the cell showing whatever the previous bind set, because cells are
        // recycled.
        item = (MediaItem) data;
        if (item != null) {
            AppInstallItemBinding bd = this.binding;
            // In the not-transferred branch below, this text is replaced by getFileName.
            bd.mediaName.setText(item.getName());

            boolean isVideo = MediaUtils.isVideo(item.getMimeType());

            // This cast throws unless the listener is a MediaGridItemBinder.
            MediaGridItemBinder binder = (MediaGridItemBinder) listener;
            TransResult ret = (TransResult) binder.fragment.viewModel.results.get(item.getSrcIndex());
            // A missing result and a failed one both take the placeholder branch.
            boolean success = ret != null && ret.getSuccess();
            if (success) {
                // Each branch sets the visibility of every view it toggles, because a recycled
                // cell still carries the previous item's state.
                bd.savedImage.setVisibility(View.VISIBLE);
                bd.saveImageInfoLayout.setVisibility(View.GONE);
                bd.showVideoDuration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
                // Duration is divided by 1000 with whole-number division, so 65432 becomes 65 and
                // the remainder is dropped.
                bd.showVideoDuration.setText(FileSizeFormatter.formatDuration(item.getDuration() / 1000L));

                // The stored result string is the image source, loaded at the cell's current width
                // and height.
                String path = binder.fragment.viewModel.resultOf(item);
                ImageLoaders.loader.load(itemView.getContext(), itemView.getWidth(), itemView.getHeight(),
                        (AppCompatImageView) bd.savedImage, path);
            } else {
                bd.savedImage.setVisibility(View.GONE);
                bd.showVideoDuration.setVisibility(View.GONE);
                bd.saveImageInfoLayout.setVisibility(View.VISIBLE);
                if (isVideo) {
                    ((AppCompatImageView) bd.mediaType).setImageResource(R.drawable.ic_outline_videocam_24);
                    bd.videoDuration.setVisibility(View.VISIBLE);
                    bd.videoDuration.setText(FileSizeFormatter.formatDuration(item.getDuration() / 1000L));
                } else {
                    ((AppCompatImageView) bd.mediaType).setImageResource(R.drawable.ic_outline_image_24);
                    bd.videoDuration.setVisibility(View.GONE);
                }
                String size = FileSizeFormatter.formatSize(item.getSize());
                bd.mediaSize.setText(size);
                // Placeholder cells show getFileName instead of the getName set above.
                bd.mediaName.setText(item.getFileName());
            }

        }
    }

    public interface MediaGridListener {

    }

    public abstract static class MediaGridViewHolderFactory implements MediaGridListener, BaseViewHolder.RecyclerViewHolderFactory<MediaItem> {
        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            View v = androidx.activity.result.d.e(parent, R.layout.item_media_install_grid, parent, false);
            // Passes this factory as the listener, which bind later casts back to
            // MediaGridItemBinder.
            return new MediaGridViewHolder(v, this);
        }
    }
}
