/*
 * Drives a media grid in a RecyclerView, with an optional capture cell ahead of the media cells.
 * getItemViewType returns 1 for the capture cell at position 0 when hasCaptureItem is set, and 2
 * for every other position. onCreateViewHolder inflates the matching layout. onBindViewHolder
 * shifts the position back by one when the capture cell is present, binds the MediaItem, then
 * reads the host fragment's view model to set the check state. Clicks reach the host through
 * MediaGridClickListener, which finds this adapter via ItemListener. hasCaptureItem must be set
 * before counting and binding, because both depend on it.
 */
package album;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.HostCallback;
import app.click.ClickDispatcher;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.widget.MediaGrid;

import gallery.ItemGridFragment;

import media.MediaItem;

import viewmodel.ItemViewModel;

import java.util.ArrayList;
import java.util.List;

public final class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final class MediaViewHolder extends RecyclerView.ViewHolder {
        public static final int mediaType = 0;

        // 相关配置
        public final MediaItemListener listener;
        public final MediaGrid mediaGrid;
        /**
         * Copied from the bind config; decides between a numbered check and a plain
         * checked/unchecked one when binding.
         */
        public final boolean countable;

        // 数据
        public MediaItem item;

        public interface MediaItemListener {
        }

        /**
         * itemView must be a MediaGrid, or the cast below throws. The click listener holds this
         * holder, so it reads whatever item onBindViewHolder stored last.
         */
        public MediaViewHolder(@NonNull View itemView, MediaGrid.BindConfig config, MediaItemListener listener) {
            super(itemView);
            this.listener = listener;
            this.countable = config.countable;
            // set view and listener
            mediaGrid = (MediaGrid) itemView;
            mediaGrid.setOnMediaGridClickListener(new MediaGridClickListener(this, listener));
            mediaGrid.config = config;
            // set countable
            mediaGrid.checkView.setCountable(countable);
        }
    }

    public static final class CaptureViewHolder extends RecyclerView.ViewHolder {
        public static final int captureType = 0;

        /**
         * The callback's listener field must be an ItemGridFragment.SelectionHost, or the cast
         * below throws ClassCastException.
         */
        public CaptureViewHolder(View itemView, HostCallback listener) {
            super(itemView);
            new pickeradapter.MediaGridAdapter.CameraBinder.Holder(itemView, new preview.PickerFragment.SelectionListener(((ItemGridFragment.SelectionHost) listener.listener).fragment));
            // setup hint
            TextView hint = itemView.findViewById(R.id.hint);
            // The array has four entries in start, top, end, bottom order; the missing ones are
            // null and are skipped below.
            Drawable[] texts = hint.getCompoundDrawables();
            TypedArray array = itemView.getContext()
                    .getTheme().obtainStyledAttributes(new int[]{R.attr.capture_textColor});
            // Falls back to 0, which is transparent, when the theme lacks the attribute.
            @ColorInt int tintColor = array.getColor(0, 0);
            array.recycle();
            for (int i = 0; i < texts.length; i++) {
                Drawable _t = texts[i];
                if (_t != null) {
                    // A new drawable is built from the constant state and mutated, so the tint
                    // does not spread to other users of the same resource. Drawables without a
                    // constant state keep their colour.
                    Drawable.ConstantState constantState = _t.getConstantState();
                    if (constantState != null) {
                        Drawable newDrawable = constantState.newDrawable().mutate();
                        newDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                        // setCompoundDrawables uses bounds as given, so the old bounds are copied
                        // or the icon would not be drawn.
                        newDrawable.setBounds(_t.getBounds());
                        texts[i] = newDrawable;
                    }
                }
            }
            hint.setCompoundDrawables(texts[0], texts[1], texts[2], texts[3]);
        }

        public interface CaptureListener {
        }
    }

    public interface SelectionCallback {
    }

    // item view holder listener, gives access to this adapter
    public final class ItemListener implements MediaViewHolder.MediaItemListener {
        AlbumMediaAdapter adapter() {
            return AlbumMediaAdapter.this;
        }
    }

    /**
     * Holds the items the grid shows, copied from the constructor's data. A media cell's index
     * into it is its adapter position minus one when the capture cell is present.
     */
    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    // selection host
    public final SelectionCallback host;
    // whether the first position shows the capture item
    public boolean hasCaptureItem = false;

    // item view holder listener
    public final ItemListener itemListener = new ItemListener();
    public final Drawable placeholder;
    // grid size
    public final int thumbnailSize;
    // check able
    public final boolean countable;

    /**
     * Null data leaves the grid empty. The host is stored as a SelectionCallback, and the bind and
     * click code cast it back to SelectionHost.
     */
    public AlbumMediaAdapter(ItemGridFragment.SelectionHost host, List<MediaItem> data,
                             Drawable placeholder, int thumbnailSize, boolean countable) {
        this.host = host;
        if (data != null) {
            this.selectedItems.addAll(data);
        }
        this.placeholder = placeholder;
        this.thumbnailSize = thumbnailSize;
        this.countable = countable;
    }

    @Override
    public int getItemCount() {
        // set capture
        int result = selectedItems.size();
        // For example, 5 items with the capture cell give 6 rows.
        return hasCaptureItem ? result + 1 : result;
    }

    @Override
    public int getItemViewType(int position) {
        // when capture
        if (hasCaptureItem && position == 0) {
            return 1;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_media_grid_photo_capture, parent, false);
            HostCallback clickable = new HostCallback(host, 9);
            return new CaptureViewHolder(view, clickable);
        }

        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_media_grid_media, parent, false);
            MediaGrid.BindConfig config = new MediaGrid.BindConfig(thumbnailSize, placeholder, countable);
            return new MediaViewHolder(view, config, itemListener);
        }
        // Only types 1 and 2 are produced by getItemViewType; any other value fails fast.
        throw new IllegalStateException("invalid ViewType: " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MediaViewHolder) {
            if (this.hasCaptureItem) {
                // For example, adapter position 3 with the capture cell maps to item index 2.
                position--;
            }
            MediaViewHolder _holder = (MediaViewHolder) holder;
            MediaItem item = selectedItems.get(position);
            _holder.item = item;
            MediaGrid mediaGrid = _holder.mediaGrid;
            mediaGrid.bindMedia(item);
            ItemListener listener = (ItemListener) _holder.listener;
            ItemGridFragment gridFragment = ((ItemGridFragment.SelectionHost) listener.adapter().host).fragment;
            if (_holder.countable) {
                ItemViewModel viewModel = gridFragment.viewModel;
                // The selection number is the item's 1-based place in selection order; for
                // example, the third item selected shows 3, and an unselected item gets MIN_VALUE.
                int indexOf = new ArrayList<>(viewModel.selectedItems).indexOf(item);
                // MIN_VALUE stands for "no number" and is passed on when the check is disabled.
                int checkedNum = Integer.MIN_VALUE;
                int selectedNum;
                if (indexOf == -1) {
                    selectedNum = Integer.MIN_VALUE;
                } else {
                    selectedNum = indexOf + 1;
                }
                // A selected item stays enabled even when the selection is full; an unselected one
                // is disabled once it is full.
                if (selectedNum > 0 || !gridFragment.viewModel.isSelectionFull()) {
                    mediaGrid.setCheckEnabled(true);
                    checkedNum = selectedNum;
                } else {
                    mediaGrid.setCheckEnabled(false);
                }
                mediaGrid.setCheckedNum(checkedNum);
            } else if (gridFragment.viewModel.selectedItems.contains(item)) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
            } else {
                if (gridFragment.viewModel.isSelectionFull()) {
                    mediaGrid.setCheckEnabled(false);
                } else {
                    mediaGrid.setCheckEnabled(true);
                }
                mediaGrid.setChecked(false);
            }
        }
    }
}
