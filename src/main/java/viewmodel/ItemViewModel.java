package viewmodel;

import androidx.lifecycle.MutableLiveData;

import media.Album;
import media.MediaItem;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pickerstate.PickerViewModel;

/**
 * The media picker's shared state: the listed items, the selection (in the order it was made) and
 * the item the preview shows.
 */
public class ItemViewModel extends PickerViewModel {
    public final MutableLiveData<List<MediaItem>> items = new MutableLiveData<>();
    /** Index of the item the preview shows, or the grid scrolls to. */
    public int currentIndex = 0;
    public final LinkedHashSet<MediaItem> selectedItems = new LinkedHashSet<>();
    public int selectedCount = 0;
    /** Publishes the size of the selection after each change. */
    public final MutableLiveData<Integer> selectedCountData = new MutableLiveData<>(0);

    {
        // The selection and its published size under the names PickerViewModel gives them.
        selectedSet = (Set) selectedItems;
        selectedSize = selectedCountData;
    }
    /** Set to true to ask for the preview to be shown. */
    public final MutableLiveData<Boolean> previewRequest = new MutableLiveData<>(false);
    /** The same request, as the picker's other screens name it. */
    public final MutableLiveData<Boolean> previewShowing = previewRequest;
    public final MutableLiveData<Boolean> previewVisible = previewRequest;
    /** Most items that may be selected; 0 means no limit. */
    public int maxSelectCount = 0;

    /** The picker's "original" option (send items at full size). */
    public final MutableLiveData<Boolean> originalChecked = new MutableLiveData<>(false);
    /** The album whose items are listed. */
    public final MutableLiveData<Album> currentAlbum = new MutableLiveData<>();
    /** Position of the current album in the album list. */
    public int currentAlbumPosition = -1;
    /** How many of the listed items are selected. */
    public int currentSelectedCount = 0;

    /** Number of listed items, or -1 before a list is loaded. */
    public int getCurrentCount() {
        List<MediaItem> list = items.getValue();
        return list != null ? list.size() : -1;
    }

    /** Number of selected items larger than maxMb megabytes. */
    public int countOversized(int maxMb) {
        long limit = maxMb * 1024L * 1024L;
        int count = 0;
        for (MediaItem item : selectedItems) {
            if (item.size > limit) count++;
        }
        return count;
    }

    /** Makes the album at position of the album list the listed one. */
    public void selectAlbum(int position, Album album) {
        currentAlbumPosition = position;
        currentAlbum.setValue(album);
    }

    public boolean isSelectionFull() {
        return maxSelectCount > 0 && selectedItems.size() >= maxSelectCount;
    }

    public int getItemCount() {
        List<MediaItem> list = items.getValue();
        return list != null ? list.size() : 0;
    }
}
