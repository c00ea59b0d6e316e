/*
 * Shows the shared item list as a grid of thumbnails and lets each cell's check add its item to,
 * or remove it from, the shared selection. onCreate reads the SelectionSpec from the arguments and
 * takes the activity-scoped ItemViewModel, so items, selection and current index are shared with
 * the activity's other fragments. onViewCreated depends on both fields. It checks that the three
 * required child views exist, works out the column count and thumbnail size from the screen width,
 * and builds the adapter around selectionListener. That listener's onItemCheck updates the view
 * model's selected set and counters, then redraws only the touched cell.
 */
package gallery;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.wykc.R;

import album.AlbumMediaAdapter;
import bindings.ItemGridBinding;
import media.MediaItem;
import observers.DispatchObserver;
import picker.SelectionSpec;
import viewmodel.ItemViewModel;
import views.ViewFinder;
import app.widget.GridSpacingDecoration;

public class ItemGridFragment extends Fragment {

    public static final int PAGE_SIZE_DEFAULT = 0;

    public ItemViewModel viewModel;
    public AlbumMediaAdapter adapter;
    public SelectionSpec selection;
    public ItemGridBinding binding;

    public ItemGridFragment() {
        super(R.layout.frag_item_display_grid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a SelectionSpec under "selection". Bundle.getParcelable returns
        // null for a missing key, and onViewCreated then fails at its first read of selection.
        selection = requireArguments().getParcelable("selection");
        // Scoping to requireActivity() rather than the fragment is what lets this grid and the
        // preview pager share one ItemViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(ItemViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId always holds the id looked up next, so the exception at the end names the
        // first required view that was not found.
        int missingId = R.id.empty_view_content;
        TextView emptyViewContent = (TextView) ViewFinder.find(view, R.id.empty_view_content);
        if (emptyViewContent != null) {
            missingId = R.id.empty_view_layout;
            RelativeLayout emptyViewLayout = (RelativeLayout) ViewFinder.find(view, R.id.empty_view_layout);
            if (emptyViewLayout != null) {
                missingId = R.id.item_list;
                RecyclerView itemList = (RecyclerView) ViewFinder.find(view, R.id.item_list);
                if (itemList != null) {
                    binding = new ItemGridBinding((FrameLayout) view, emptyViewContent, emptyViewLayout, itemList);

                    // The placeholder comes from the theme attribute, so it follows the activity's
                    // theme.
                    final TypedArray typedArray = requireActivity().getTheme().obtainStyledAttributes(new int[] { R.attr.item_placeholder_background });
                    final Drawable placeholder = typedArray.getDrawable(0);
                    // The TypedArray is recycled only after the drawable has been read from it;
                    // reading from it after recycle() is not allowed.
                    typedArray.recycle();

                    // columns from the expected item size, else the fixed span count
                    int spanCount;
                    if (selection.gridExpectedSize > 0) {
                        int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
                        // Example: a 1080 px wide screen with gridExpectedSize 250 gives 1080 /
                        // 250 = 4.32, which rounds to 4 columns. An expected size more than twice
                        // the screen width rounds to 0, and the next line raises it to 1.
                        spanCount = Math.round((float) screenWidth / selection.gridExpectedSize);
                        if (spanCount == 0) spanCount = 1;
                    } else {
                        spanCount = selection.spanCount;
                    }
                    final int spacing = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
                    final int itemWidth = getResources().getDisplayMetrics().widthPixels;
                    // The full width loses spanCount + 1 gutters, one on each edge and one between
                    // each pair of cells. The remainder is divided by the column count before
                    // scaling. Example: 1080 px, 4 columns and 4 px spacing give (1080 - 20) / 4 =
                    // 265 in integer division; a scale of 0.5 then gives 132.
                    final int thumbnailSize = (int) ((itemWidth - (spanCount + 1) * spacing) / spanCount * selection.thumbnailScale);

                    // The adapter starts from the items LiveData holds right now. Later changes
                    // reach it through the observer registered below.
                    adapter = new AlbumMediaAdapter(
                            selectionListener,
                            viewModel.items.getValue(),
                            placeholder,
                            thumbnailSize,
                            selection.countable
                    );

                    ((RecyclerView) binding.itemList).setHasFixedSize(true);

                    // The layout manager and the spacing decoration use the same spanCount and
                    // spacing as the thumbnail calculation, so the cells fit the row.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
                    ((RecyclerView) binding.itemList).setLayoutManager(gridLayoutManager);
                    ((RecyclerView) binding.itemList).addItemDecoration(new GridSpacingDecoration(spanCount, spacing, false));
                    ((RecyclerView) binding.itemList).setAdapter(adapter);

                    // Observing with the view lifecycle owner stops delivery once this view is
                    // destroyed, even while the fragment itself lives on.
                    viewModel.items.observe(getViewLifecycleOwner(), new DispatchObserver(this, 10));

                    int displayIndex = viewModel.currentIndex;
                    // With capture set, every item sits one adapter position later. So item index
                    // 0 maps to position 1, and a currentIndex of -1 becomes position 0.
                    if (selection.capture) displayIndex++;
                    // The bounds check skips scrolling when the index is negative or past the
                    // adapter's current count, for example while the item list is still empty.
                    if (displayIndex >= 0 && displayIndex < adapter.getItemCount()) ((RecyclerView) binding.itemList).scrollToPosition(displayIndex);
                    return;
                }
            }
        }
        // Reached only when one of the lookups above returned null. getResourceName turns the id
        // into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * This field is initialised at construction, before onCreate. It touches viewModel and adapter
     * only when a cell is checked, by which time onCreate and onViewCreated have set both.
     */
    public final SelectionHost selectionListener = new SelectionHost() {

        public void onItemCheck(int position, MediaItem item) {
            boolean result = false;
            ItemViewModel vm = viewModel;

            // A contained item is removed and any other item is added, so each call flips that
            // item's membership.
            if (vm.selectedItems.contains(item)) {
                result = vm.selectedItems.remove(item);
                if (result) {
                    // selectedCount is kept by hand beside the set. selectedCountData publishes
                    // the set's actual size to its observers.
                    vm.selectedCount--;
                    vm.selectedCountData.setValue(vm.selectedItems.size());
                }
            } else {
                result = vm.selectedItems.add(item);
                if (result) {
                    vm.selectedCount++;
                    vm.selectedCountData.setValue(vm.selectedItems.size());
                }
            }

            // Only the cell at position is redrawn, and only if the add or remove reported a
            // change to the set.
            if (result) adapter.notifyItemChanged(position);
        }

    };

    /**
     * The grid's side of its adapter: a cell's check toggles its item in the selection.
     */
    public abstract class SelectionHost implements AlbumMediaAdapter.SelectionCallback {
        /**
         * Reference to the enclosing fragment, exposed to code that holds only the callback.
         */
        public final ItemGridFragment fragment = ItemGridFragment.this;

        public abstract void onItemCheck(int position, MediaItem item);

        /**
         * toggleSelection is final, so a subclass can change the toggle only through onItemCheck.
         */
        public final void toggleSelection(int position, MediaItem item) {
            onItemCheck(position, item);
        }
    }
}
