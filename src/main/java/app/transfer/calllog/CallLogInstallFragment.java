/*
 * Screen that lists the call logs of one transfer task and offers an import button. onCreate reads
 * the task id, then loads the fragment-scoped view model. A load failure shows a dialog whose
 * dismissal is handled by DismissFinisher. onViewCreated builds the binding by hand and sets up
 * the list. It wires the button and observes totalCount, which resubmits the list, and doneCount,
 * which goes to CallbackHandler. refreshProgress chooses the button text by whether an import
 * subscription is held in handler.
 */
package app.transfer.calllog;

import app.ui.binding.FragCallLogInstallBinding;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickDispatcher;
import app.transfer.callback.CallbackHandler;
import app.transfer.error.TransException;
import app.transfer.task.DismissFinisher;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.wykc.R;
import dialog.MessageDialog;
import io.reactivex.disposables.Disposable;
import recycler.CallLogAdapter;
import recycler.DividerDecoration;
import log.Logger;
import views.ViewFinder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class CallLogInstallFragment extends Fragment {

    public final Logger logger;

    public static final int ZERO_RESULT = 0;

    /**
     * 任务ID
     */
    public long taskId;

    public FragCallLogInstallBinding binding;

    public CallLogAdapter<CallLogInfo> adapter;

    public CallLogImportViewModel viewModel;

    public CallLogInstallFragment() {
        super(R.layout.frag_call_log_install);
        this.logger = new Logger(CallLogInstallFragment.class.getSimpleName());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        Objects.requireNonNull(arguments);
        // A missing "task.id" gives -1, which is still passed to loadTask.
        taskId = arguments.getLong("task.id", -1L);
        // Scoped to this fragment, so the same view model survives configuration changes. Even so,
        // loadTask runs again on every onCreate.
        viewModel = new ViewModelProvider(this).get(CallLogImportViewModel.class);
        try {
            viewModel.loadTask(taskId);
        } catch (TransException e) {
            MessageDialog dialog = MessageDialog.newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = new DismissFinisher(2, this);
            dialog.show(getParentFragmentManager(), "error");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id always names the view being looked up, so the exception reports the first missing
        // one.
        int id = R.id.btn_select_sure;
        TextView btnSelectSure = (TextView) ViewFinder.findChildViewById(view, R.id.btn_select_sure);
        if (btnSelectSure != null) {
            id = R.id.operation_bar;
            RelativeLayout operationBar = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.operation_bar);
            if (operationBar != null) {
                id = R.id.recyclerview;
                RecyclerView recycler = (RecyclerView) ViewFinder.findChildViewById(view, R.id.recyclerview);
                if (recycler != null) {
                    binding = new FragCallLogInstallBinding((RelativeLayout) view, btnSelectSure, operationBar, recycler);

                    // CallLogSelectFactory creates CallLogHolder rows for this adapter.
                    CallLogAdapter<CallLogInfo> adapter = this.adapter = new CallLogAdapter<>(new CallLogSelectFactory());
                    RecyclerView recyclerView = (RecyclerView) binding.recyclerview;
                    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                    recyclerView.addItemDecoration(new DividerDecoration(0xFFDDDDDD, 30));
                    recyclerView.setAdapter(adapter);

                    ((TextView) binding.btnSelectSure).setOnClickListener(new ClickDispatcher(this, 9));

                    // Both observers use the view lifecycle, so they stop when the view is
                    // destroyed. On start, LiveData delivers its current value at once, which
                    // submits the loaded list.
                    viewModel.totalCount.observe(getViewLifecycleOwner(), new ImportObserver(this));

                    viewModel.doneCount.observe(getViewLifecycleOwner(), new CallbackHandler(this, 17));
                    return;
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * 更新进度文本
     */
    public final void refreshProgress() {
        int size = viewModel.callLogs.size();
        ArrayList<CallLogInfo> unImportCallLogs = viewModel.getUnimportedLogs();
        String text;
        // A null handler means no import is running. Example: 10 logs, all with success results,
        // gives the "all imported" text; with any left, it gives the "tap to import" text.
        if (handler == null) {
            text = unImportCallLogs.size() == 0 ?
                    String.format(Locale.US, "共%d条记录，已全部导入", size) :
                    String.format(Locale.US, "共%d条记录，点击导入", size);
        } else {
            // Cannot be null, because the view model creates doneCount with 0. While running, the
            // text reads for example "正在导入 3/10".
            Integer doneCount = viewModel.doneCount.getValue();
            Objects.requireNonNull(doneCount);
            text = String.format(Locale.US, "正在导入 %d/%d", doneCount.intValue(), size);
        }
        ((TextView) binding.btnSelectSure).setText(text);
    }

    /**
     * Subscription of the running import. Null while idle, which refreshProgress checks.
     */
    public Disposable handler;
}
