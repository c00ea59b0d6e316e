/*
 * Shows the task's media as a three-column grid and shares MediaDisplayViewModel with the
 * activity. It sets up the RecyclerView held in the binding's path field with fixed size, grid
 * layout and spacing. It then attaches a CallLogAdapter whose item binder builds
 * MediaGridViewHolders. A selectedIndex observer is registered only after the adapter is set.
 */
package app.media.display;

import app.ui.binding.FileItemBinding;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click3.CallbackDispatcher;
import recycler.CallLogAdapter;
import app.widget.GridSpacingDecoration;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.wykc.R;

public class MediaGridFragment extends Fragment {
    public static final int DEFAULT_FLAG = 0;

    public MediaGridFragment() {
        super(R.layout.frag_media_display_grid);
    }

    private static final int DEFAULT_COLUMNS = 3;

    public MediaDisplayViewModel viewModel;
    public CallLogAdapter<MediaItem> mediaAdapter;

    public FileItemBinding binding;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(MediaDisplayViewModel.class);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding = FileItemBinding.bindMediaGrid(view);
        // Spacing is 2 dp in pixels, rounded: density 2.75 gives 5.5, which rounds to 6 px.
        int intervalSize = Math.round(getResources().getDisplayMetrics().density * 2.0F);
        ((RecyclerView) binding.path).setHasFixedSize(true);
        ((RecyclerView) binding.path).setLayoutManager(new GridLayoutManager(getContext(), DEFAULT_COLUMNS));
        ((RecyclerView) binding.path).addItemDecoration(new GridSpacingDecoration(DEFAULT_COLUMNS, intervalSize, false));

        // The binder keeps a reference to this fragment so holders can reach viewModel.results
        // while binding.
        mediaAdapter = new CallLogAdapter<>(new MediaGridItemBinder(this));
        ((RecyclerView) binding.path).setAdapter(mediaAdapter);

        // The observer is tied to this fragment's view lifecycle, so it stops when the view is
        // destroyed.
        viewModel.selectedIndex.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 28));

    }
}
