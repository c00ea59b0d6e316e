/*
 * Reacts to picker LiveData changes on the MediaPickerActivity it holds. Kind 0 mirrors a boolean
 * onto the footer check view. Kind 1 recounts the selected listed items and hands the selection
 * size to updateButtons. Any other kind does nothing.
 */
package viewmodel;

import androidx.lifecycle.Observer;

import com.quavetia.lib.mpicker.ui.MediaPickerActivity;
import com.quavetia.lib.mpicker.ui.widget.CheckRadioView;

import java.util.List;

import media.MediaItem;

/**
 * Picker state observers. Kind 0: the "original" option changed, so its check mark follows.
 * Kind 1: the selection changed, so the listed-and-selected count and the buttons follow.
 */
public final class PickerObserver implements Observer<Object> {
    public final MediaPickerActivity activity;
    public final int kind;

    public PickerObserver(MediaPickerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                ((CheckRadioView) activity.binding.footerView).setChecked(Boolean.TRUE.equals(value));
                break;
            case 1: {
                ItemViewModel vm = activity.viewModel;
                int selected = 0;
                // Counts only selected items that are also in the current list. For example, 5
                // listed items with 3 of them selected, plus 2 selected items from another album,
                // gives 3. With no list loaded, the count is 0.
                List<MediaItem> items = vm.items.getValue();
                if (items != null) {
                    for (MediaItem item : items) {
                        if (vm.selectedItems.contains(item)) selected++;
                    }
                }
                vm.currentSelectedCount = selected;
                // A null size reaches updateButtons as 0.
                activity.updateButtons(value != null ? (Integer) value : 0);
                break;
            }
        }
    }
}
