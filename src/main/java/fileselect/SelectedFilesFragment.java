/*
 * Shows the selected files in a vertical list with dividers, using the same activity-scoped
 * FileSelectorViewModel as the folder browser. onCreate fetches the view model, which
 * onViewCreated then needs in order to read storageRoot. onViewCreated checks that the list view
 * exists, builds the binding and the adapter, and observes selectedCount for the life of the
 * fragment's view.
 */
package fileselect;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.l_2;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.wykc.R;

import app.transfer.dispatch.UiDispatcher;
import recycler.CallLogAdapter;
import recycler.DividerDecoration;
import views.ViewFinder;

import java.io.File;

public class SelectedFilesFragment extends Fragment {

    public CallLogAdapter<File> adapter;
    public l_2 binding;
    public FileSelectorViewModel viewModel;

    public SelectedFilesFragment() {
        // Passing the layout id lets Fragment inflate frag_file_selected_list itself before
        // onViewCreated runs.
        super(R.layout.frag_file_selected_list);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(FileSelectorViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView listView = (RecyclerView) ViewFinder.findChildView(view, R.id.selected_file_list);
        // The list is the only view that is checked here; the exception message names its
        // resource.
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.selected_file_list)));
        }
        this.binding = new l_2((RelativeLayout) view, listView);
        // countText is looked up separately and not checked, so it is null if the layout lacks
        // selected_count_text.
        binding.countText = view.findViewById(R.id.selected_count_text);
        String rootName = requireContext().getString(R.string.local_storage_name);
        // Taken from the view model's storageRoot, so row paths are shown relative to the same
        // root that loadSelection resolves relative entries against.
        String rootPath = viewModel.storageRoot.getAbsolutePath();
        adapter = new CallLogAdapter<>(new SelectedRootFactory(this, rootName, rootPath));
        RecyclerView selectedFileList = (RecyclerView) binding.b;
        selectedFileList.setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.b).setAdapter(adapter);
        // 设置分割线
        ((RecyclerView) binding.b).addItemDecoration(new DividerDecoration(0xffdddddd, 30));
        // Observes selectedCount with this fragment's view lifecycle as the owner.
        viewModel.selectedCount.observe(getViewLifecycleOwner(), new UiDispatcher(this, 21));
    }
}
