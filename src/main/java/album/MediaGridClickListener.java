/*
 * Handles taps on one media grid cell. onItemClick either opens the preview, by storing the tapped
 * index and setting previewRequest, or toggles selection, depending on the selection spec. onCheck
 * always toggles selection. Both ignore taps before the holder has been bound, and both reach the
 * host by casting the listener to the adapter's ItemListener.
 */
package album;

import android.util.Log;

import com.quavetia.lib.mpicker.ui.widget.MediaGrid;

import gallery.ItemGridFragment;

import media.MediaItem;

import picker.SelectionSpec;

import viewmodel.ItemViewModel;

public final class MediaGridClickListener implements MediaGrid.OnMediaGridClickListener {
    public final AlbumMediaAdapter.MediaViewHolder holder;
    public final AlbumMediaAdapter.MediaViewHolder.MediaItemListener listener;

    public MediaGridClickListener(AlbumMediaAdapter.MediaViewHolder holder,
                                  AlbumMediaAdapter.MediaViewHolder.MediaItemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onItemClick() {
        if (holder.item == null) {
            Log.w("AlbumMediaAdapter", "ignored click caused by null data");
            return;
        }
        // An adapter position, which counts the capture cell when one is shown.
        int _position = holder.getAdapterPosition();
        MediaItem item = holder.item;
        ItemGridFragment.SelectionHost host =
                (ItemGridFragment.SelectionHost) ((AlbumMediaAdapter.ItemListener) listener).adapter().host;
        ItemGridFragment gridFragment = host.fragment;
        SelectionSpec spec = gridFragment.selection;
        if (spec.previewOnClick) {
            if (spec.capture) {
                // When the spec has capture on, one is subtracted to get a data index; for
                // example, position 4 becomes index 3.
                _position--;
            }
            ItemViewModel viewModel = gridFragment.viewModel;
            viewModel.currentIndex = _position;
            // currentIndex is written first, so an observer reacting to the request reads the new
            // index.
            viewModel.previewRequest.setValue(true);
        } else {
            // The raw adapter position is passed here, with no capture adjustment.
            host.toggleSelection(_position, item);
        }
    }

    @Override
    public void onCheck() {
        if (holder.item == null) {
            Log.w("AlbumMediaAdapter", "ignored check caused by null data");
            return;
        }
        int _position = holder.getAdapterPosition();
        MediaItem item = holder.item;
        ItemGridFragment.SelectionHost host =
                (ItemGridFragment.SelectionHost) ((AlbumMediaAdapter.ItemListener) listener).adapter().host;
        host.toggleSelection(_position, item);
    }
}
