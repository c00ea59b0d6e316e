/*
 * Shows the call logs of one backup task as a list. onCreate reads the task id from the arguments
 * and has a fragment-scoped CallLogViewModel load it. onViewCreated then builds the list and
 * observes the view model's count. The fragment lifecycle runs onCreate before onViewCreated, so
 * viewModel is already set when the observer is attached.
 */
package app.calllog;

import app.transfer.callback.CallbackHandler;
import dialog.MessageDialog;
import app.transfer.error.TransException;
import app.transfer.task.DismissFinisher;
import app.ui.binding.SelectBarBinding;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.wykc.R;

import recycler.CallLogAdapter;
import recycler.DividerDecoration;

import java.util.Objects;

public class CallLogFragment extends Fragment {

    public static final int NONE = 0;

    public CallLogViewModel viewModel;

    public SelectBarBinding binding;

    public CallLogAdapter<CallLogInfo> adapter;

    /**
     * Passing the layout to the Fragment constructor lets the framework inflate it and hand the
     * result to onViewCreated.
     */
    public CallLogFragment() {
        super(R.layout.frag_list_and_status);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding = SelectBarBinding.bind(view);

        final CallLogViewHolder.ViewHolderFactory factory =
                new CallLogViewHolderFactory();

        adapter = new CallLogAdapter<>(factory);

        // Result is not used; the call only requires the host to be attached.
        requireContext();
        binding.recyclerView.setLayoutManager(
                new LinearLayoutManager(requireContext()));

        binding.recyclerView.addItemDecoration(
                new DividerDecoration(0xffdddddd, 30));

        binding.recyclerView.setAdapter(adapter);

        binding.selectAll.setVisibility(View.GONE);
        binding.divider.setVisibility(View.GONE);

        // The observer is tied to the view lifecycle, so it is dropped when the view is destroyed
        // and a recreated view does not add a second one.
        viewModel.count.observe(getViewLifecycleOwner(),
                new CallbackHandler(this, 16));
    }


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final BaseBundle bundle = getArguments();
        // Creating the fragment without arguments fails here with a NullPointerException.
        Objects.requireNonNull(bundle);
        // A missing task.id key yields -1, which is still passed to loadTask.
        final long taskId = bundle.getLong("task.id", -1L);

        // The view model is scoped to this fragment and survives configuration changes, yet
        // loadTask runs again on every onCreate and refills it.
        viewModel = new ViewModelProvider(this).get(CallLogViewModel.class);

        try {
            viewModel.loadTask(taskId);
        } catch (TransException e) {
            // The error is shown in a dialog on the parent fragment manager instead of being
            // propagated, so onCreate completes and the view is still created.
            final MessageDialog dialog = MessageDialog.newInstance(0L,
                            "加载备份数据出错");
            dialog.dismissListener = new DismissFinisher(1, this);
            dialog.show(getParentFragmentManager(), "error");
        }
    }
}
