/*
 * A Fragment lists the files of a stored transfer task. onCreate reads "task.id" and asks
 * FileSelectViewModel to load that task; a TransException shows an error MessageDialog.
 * onViewCreated binds the list layout and hides the select-all control and divider. It then fills
 * the RecyclerView through an adapter built from LocalStorageAdapter, which is given the
 * local-storage label, and observes the file count.
 */
package app.transfer.select;

import app.ui.binding.SelectBarBinding;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.error.TransException;
import app.transfer.dispatch.UiDispatcher;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.wykc.R;

import dialog.MessageDialog;

import callback.DismissActionListener;

import recycler.CallLogAdapter;
import recycler.DividerDecoration;

public class FileSelectFragment extends Fragment {

    private static final int DEFAULT_FLAG = -2236963;
    public FileSelectViewModel viewModel;
    public SelectBarBinding binding;
    public CallLogAdapter<FileData> adapter;

    public FileSelectFragment() {
        super(R.layout.frag_list_and_status);
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        final Bundle intent = this.requireArguments();
        // A missing argument gives 0, which is still passed on to loadTask.
        final long id = intent.getLong("task.id", 0L);
        final var provider = new ViewModelProvider(this);
        this.viewModel = provider.get(FileSelectViewModel.class);
        try {
            // Runs on every onCreate, including after recreation, so the list is loaded from disk
            // again instead of reusing what the ViewModel held.
            this.viewModel.loadTask(id);
        } catch (TransException e) {
            final MessageDialog dialog = MessageDialog.newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = new DismissActionListener(this, 4);
            // Shown through the parent fragment manager under the tag "error", and the dismiss
            // listener is set before show.
            dialog.show(this.getParentFragmentManager(), "error");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        final var binding0 = SelectBarBinding.bind(view);
        this.binding = binding0;

        binding0.selectAll.setVisibility(View.GONE);
        binding0.divider.setVisibility(View.GONE);

        final String localStorage = this.requireContext().getString(R.string.local_storage_name);
        this.adapter = new CallLogAdapter<>(new LocalStorageAdapter(this, localStorage));
        final RecyclerView recyclerView = binding0.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding0.recyclerView.addItemDecoration(new DividerDecoration(DEFAULT_FLAG, 30));
        binding0.recyclerView.setAdapter(this.adapter);

        // The count set during onCreate reaches this observer as soon as it becomes active,
        // because LiveData delivers its latest value to new observers.
        this.viewModel.countLiveData.observe(this.getViewLifecycleOwner(), new UiDispatcher(this, 20));
    }
}
