/*
 * Holds the media of one transfer task for the display screens. loadItems reads the task's media
 * list and its stored transfer results. The grid and the pager then look up each item's result by
 * its source index, through results or resultOf. selectedIndex and loading are LiveData for
 * observers.
 */
package app.media.display;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import model.TransResourceType;
import app.db.TransResultRepo;
import storage.TransTaskDir;
import app.transfer.error.TransException;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.db.entity.TransResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MediaDisplayViewModel extends ViewModel {
    public final ArrayList<MediaItem> items = new ArrayList<>();
    public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>(0);
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    /**
     * Keyed by getSrcIndex(), the same key that MediaItem.getSrcIndex() gives.
     */
    public final HashMap results = new HashMap();

    public int unusedCount = 0;
    /**
     * The item the display preview shows; it starts at the tapped one (unusedCount).
     */
    public int currentIndex = 0;

    public TransTaskDir repository;

    public final String resultOf(MediaItem item) {
        // Looks up by the item's source index, matching the keys put in loadItems; an item with no
        // stored result gives null.
        TransResult ret = (TransResult) results.get(item.getSrcIndex());
        return ret != null ? ret.getResult() : null;
    }

    /**
     * Appends to items without clearing them first, so a second call for the same task adds the
     * media again. TransTaskDir.load may throw TransException, in which case nothing is added.
     */
    public final void loadItems(long taskId) throws TransException {
        // load repository
        repository = TransTaskDir.load(taskId);

        // load media files and their transfer results
        List<MediaItem> categories = repository.store.getMedia();
        items.addAll(categories);
        // postValue lets this run off the main thread. Observers receive the item count, for
        // example 12 for twelve media files.
        selectedIndex.postValue(categories.size());

        // If two results share a source index, the later one replaces the earlier in the map.
        for (TransResult ret : TransResultRepo.query(taskId, TransResourceType.media)) {
            results.put(ret.getSrcIndex(), ret);
        }
    }
}
