package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import media.MediaItem;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * The media picker's shared state: the listed items, the selection (in the order it was made) and
 * the item the preview shows.
 */
public class ItemViewModel extends ViewModel {
    public final MutableLiveData<List<MediaItem>> items = new MutableLiveData<>();
    /** Index of the item the preview shows, or the grid scrolls to. */
    public int currentIndex = 0;
    public final LinkedHashSet<MediaItem> selectedItems = new LinkedHashSet<>();
    public int selectedCount = 0;
    /** Publishes the size of the selection after each change. */
    public final MutableLiveData<Integer> selectedCountData = new MutableLiveData<>(0);
    /** Set to true to ask for the preview to be shown. */
    public final MutableLiveData<Boolean> previewRequest = new MutableLiveData<>(false);
    /** Most items that may be selected; 0 means no limit. */
    public int maxSelectCount = 0;

    public boolean isSelectionFull() {
        return maxSelectCount > 0 && selectedItems.size() >= maxSelectCount;
    }

    public int getItemCount() {
        List<MediaItem> list = items.getValue();
        return list != null ? list.size() : 0;
    }
}
