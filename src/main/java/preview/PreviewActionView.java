package preview;

import gallery.ItemPreviewFragment;
import media.MediaItem;
import mediabo.PickerMedia;

/**
 * The picker's preview whose check (app.click.ClickDispatcher's default branch) toggles the
 * current page's item in the selection and then calls {@link #updateSelectState}.
 */
public class PreviewActionView extends ItemPreviewFragment {

    /** Keeps the grid's count in step with the toggled set and refreshes the page at index. */
    public final void updateSelectState(int index, PickerMedia item) {
        viewModel.selectedCount = viewModel.selectedItems.size();
        viewModel.counter = viewModel.selectedCount;
        updateCurrentItem(index, (MediaItem) item);
    }
}
