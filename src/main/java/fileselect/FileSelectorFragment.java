/*
 * Hosts the folder browser: a horizontal breadcrumb list (pathStackContainer, with
 * NavPathViewHolder rows built by ImportRootFactory) above a vertical file list (importFileList,
 * with FileItemViewHolder rows built by ImportFileFactory). onCreate fetches the activity-scoped
 * FileSelectorViewModel, which onViewCreated needs to attach its observers. All three observers
 * use the view lifecycle owner, so they detach when the view is destroyed and are added afresh on
 * the next onViewCreated. The scroll listener saves the file list's scroll position into the
 * currently open FolderDisplay.
 */
package fileselect;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click3.CallbackDispatcher;
import app.transfer.callback.CallbackHandler;
import app.transfer.dispatch.UiDispatcher;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.widget.EagerRecyclerView;
import com.quavetia.app.wykc.R;
import databinding.ContactInstallBinding;
import recycler.CallLogAdapter;
import recycler.DividerDecoration;
import views.ViewFinder;

import java.io.File;

public class FileSelectorFragment extends Fragment {
    public static final int defaultPosition;
    public FileSelectorViewModel viewModel;
    public ContactInstallBinding binding;
    /**
     * Adapter of the horizontal breadcrumb list (pathStackContainer). onViewCreated also stores
     * the same instance in adapter.
     */
    public CallLogAdapter<File> importAdapter;
    /** The file list's adapter (importAdapter), which the refresh (CallbackHandler 23) notifies. */
    public CallLogAdapter<File> adapter;
    /**
     * Adapter of the vertical file list importFileList.
     */
    public CallLogAdapter<File> pathAdapter;
    /**
     * Vertical manager of the file list; scrollListener reads positions from it.
     */
    public LinearLayoutManager pathLayoutManager;
    /**
     * Horizontal manager of the breadcrumb list.
     */
    public LinearLayoutManager fileLayoutManager;
    /**
     * On each scroll-state change, takes the first attached file row and saves its adapter
     * position and top offset. For example, row 12 with its top at -40 px calls savePosition(12,
     * -40). Nothing is saved while the list has no rows or currentFolder is null.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(RecyclerView view, int dy) {
            // 使用第一项的位置
            View lastView = pathLayoutManager.getChildAt(0);
            if (lastView != null) {
                // 记录最新滚动位置
                FileSelectorViewModel viewModel1 = viewModel;
                int i = pathLayoutManager.getPosition(lastView);
                int top = lastView.getTop();
                FolderDisplay fd = viewModel1.currentFolder.getValue();
                if (fd != null) fd.savePosition(i, top);
            }
        }
    };

    static {
        defaultPosition = 0;
        org.bouncycastle.math.ec.a_2.a(FileSelectorFragment.class.getSimpleName());
    }

    public FileSelectorFragment() {
        // Passing the layout id lets Fragment inflate frag_file_selector itself before
        // onViewCreated runs.
        super(R.layout.frag_file_selector);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same instance that SelectedFilesFragment
        // receives.
        viewModel = new ViewModelProvider(requireActivity()).get(FileSelectorViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId always names the lookup that is about to run, so the exception reports the
        // first missing view.
        int missingId = R.id.import_file_list;
        RecyclerView importFileList = (RecyclerView) ViewFinder.findChildView(view, R.id.import_file_list);
        EagerRecyclerView pathStackContainer = null;
        if (importFileList != null) {
            missingId = R.id.path_stack_container;
            pathStackContainer = (EagerRecyclerView) ViewFinder.findChildView(view, R.id.path_stack_container);
        }
        // If importFileList was null, pathStackContainer was never looked up and is still null, so
        // this one check covers both views.
        if (pathStackContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(missingId)));
        }
        this.binding = new ContactInstallBinding((RelativeLayout) view, importFileList, pathStackContainer, 6);
        // 设置文件导航列表
        String topFolderName = requireContext().getString(R.string.local_storage_name);
        importAdapter = new CallLogAdapter<>(new ImportRootFactory(this, topFolderName));
        adapter = importAdapter;
        fileLayoutManager = new LinearLayoutManager(requireContext());
        // Breadcrumb entries are laid out side by side.
        fileLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        ((EagerRecyclerView) binding.pathStackContainer).setLayoutManager(fileLayoutManager);
        ((EagerRecyclerView) binding.pathStackContainer).setAdapter(importAdapter);
        // 适配堆栈列表
        ((EagerRecyclerView) binding.pathStackContainer).setHasFixedSize(true);
        // The file list gets its own adapter and vertical manager, separate from the breadcrumb
        // list.
        pathAdapter = new CallLogAdapter<>(new ImportFileFactory(this));
        pathLayoutManager = new LinearLayoutManager(requireContext());
        ((RecyclerView) binding.importFileList).setLayoutManager(pathLayoutManager);
        ((RecyclerView) binding.importFileList).setAdapter(pathAdapter);
        ((RecyclerView) binding.importFileList).addOnScrollListener(scrollListener);
        ((RecyclerView) binding.importFileList).setHasFixedSize(true);
        ((RecyclerView) binding.importFileList).setAdapter(pathAdapter);
        ((RecyclerView) binding.importFileList).addItemDecoration(new DividerDecoration(0xffdddddd, 30));
        // 绑定数据
        viewModel.itemCount.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 26));
        viewModel.currentFolder.observe(getViewLifecycleOwner(), new UiDispatcher(this, 23));
        viewModel.currentPath.observe(getViewLifecycleOwner(), new CallbackHandler(this, 23));
    }

}
