package observers;

import android.view.View;

import androidx.lifecycle.Observer;

import album.AlbumMediaAdapter;
import gallery.ItemGridFragment;
import media.MediaItem;

import java.util.List;

/**
 * LiveData observer whose kind says which screen it updates.
 */
public final class DispatchObserver implements Observer<Object> {
    public final Object target;
    public final int kind;

    public DispatchObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        switch (kind) {
            default: {
                // kind 10: the picker grid shows the new item list, or its empty view.
                ItemGridFragment fragment = (ItemGridFragment) target;
                List<MediaItem> items = (List<MediaItem>) value;
                AlbumMediaAdapter adapter = fragment.adapter;
                // the camera cell leads the grid when the picker allows capture
                adapter.hasCaptureItem = fragment.selection.capture;
                adapter.selectedItems.clear();
                if (items != null) {
                    adapter.selectedItems.addAll(items);
                }
                adapter.notifyDataSetChanged();
                fragment.binding.emptyViewLayout.setVisibility(
                        adapter.selectedItems.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }
}
