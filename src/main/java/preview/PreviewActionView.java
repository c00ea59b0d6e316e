package preview;

import androidx.fragment.app.Fragment;

import album.MediaPreviewPagerAdapter;
import bindings.ItemPreviewBinding;
import media.MediaItem;
import mediabo.PickerMedia;
import viewmodel.ItemViewModel;

/**
 * The picker's preview (gallery.ItemPreviewFragment is the page): its check goes through
 * app.click.ClickDispatcher's default branch, which toggles the current page's item in the
 * selection and then calls {@link #updateSelectState}.
 */
public abstract class PreviewActionView extends Fragment {

    public ItemViewModel viewModel;
    public MediaPreviewPagerAdapter adapter;
    public ItemPreviewBinding binding;

    public PreviewActionView(int contentLayoutId) {
        super(contentLayoutId);
    }

    /** Keeps the grid's count in step with the toggled set and refreshes the page at index. */
    public final void updateSelectState(int index, PickerMedia item) {
        viewModel.selectedCount = viewModel.selectedItems.size();
        viewModel.counter = viewModel.selectedCount;
        updateCurrentItem(index, (MediaItem) item);
    }

    public abstract void updateCurrentItem(int index, MediaItem item);
}
