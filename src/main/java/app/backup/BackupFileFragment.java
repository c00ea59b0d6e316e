/*
 * Lists the files a transfer task received, with their saved paths. onCreate loads the task from
 * the "task.id" argument into the view model. If that load fails, a message is shown and
 * dismissing it finishes the activity. onViewCreated then binds the shared list-and-status layout
 * and fills the adapter from the view model's files. It also writes the total and saved counts
 * into the bottom bar.
 */
package app.backup;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.wykc.R;

import java.util.Collections;
import java.util.Locale;

import app.transfer.error.TransException;
import app.ui.binding.SelectBarBinding;
import dialog.MessageDialog;
import recycler.CallLogAdapter;
import recycler.DividerDecoration;

/**
 * The files a transfer task received (the "task.id" argument), each with the path it was saved
 * to; a tap opens a saved file.
 */
public class BackupFileFragment extends Fragment {
    public BackupFileViewModel viewModel;
    public SelectBarBinding binding;
    public CallLogAdapter<FileData> adapter;

    public BackupFileFragment() {
        super(R.layout.frag_list_and_status);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(BackupFileViewModel.class);
        // Only a successful load sets taskDir. A view model kept across a configuration change
        // therefore skips the reload, while after a failure the next onCreate tries again.
        if (viewModel.taskDir == null) {
            try {
                // Without the argument the id is 0.
                viewModel.loadTask(requireArguments().getLong("task.id", 0L));
            } catch (TransException e) {
                MessageDialog dialog = MessageDialog.newInstance(0L, "加载备份数据出错");
                dialog.dismissListener = new BackupErrorListener(this, true);
                dialog.show(getParentFragmentManager(), "error");
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding = SelectBarBinding.bind(view);
        // This list is read-only, so the select-all control and its divider are hidden.
        binding.selectAll.setVisibility(View.GONE);
        binding.divider.setVisibility(View.GONE);
        adapter = new CallLogAdapter<>(new BackupFileCallback(this));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.addItemDecoration(new DividerDecoration(0xffdddddd, 30));
        binding.recyclerView.setAdapter(adapter);
        // The adapter gets a read-only view of the view model's list rather than the list itself.
        adapter.setItems(Collections.unmodifiableList(viewModel.files));
        // For example, 5 files of which 3 have a saved path show "共 5 项，已保存 3 项". After a failed
        // load the bar shows 0 and 0.
        binding.selectSure.setText(String.format(Locale.CHINA, "共 %d 项，已保存 %d 项",
                viewModel.files.size(), viewModel.savedCount()));
    }
}
