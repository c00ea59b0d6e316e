/*
 * Shows a transfer task: it loads the task whose id comes in the fragment arguments, binds the
 * layout's views, maps each TransState to the view that displays it, and feeds the view models'
 * LiveData to observers. A MediaScannerConnection is opened in onCreate and closed in onDestroy,
 * with ScanCallback receiving its events. onViewCreated needs every required view, and the first
 * one found missing ends it with a NullPointerException naming that view's resource. Actions and
 * observers are TransPageCallback, TransTaskObserver and ConnectionObserver instances, each built
 * with this fragment and a number.
 */
package app.transfer.task2;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.transfer.error.TransException;
import app.ui.binding.TransferBinding;

import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

import model.TransState;
import log.Logger;
import storage.TransTaskDir;

import java.util.HashMap;

public class TransTaskEndFragment extends Fragment {
    /**
     * Shared logger, also used by ScanCallback.
     */
    public static final Logger LOG = new Logger(TransTaskEndFragment.class.getSimpleName());

    /**
     * Scoped to the activity, so every fragment of that activity asking for this class gets the
     * same instance. Its session and commands are observed here.
     */
    public transfer.task.TaskViewModel transViewModel;

    /**
     * Scoped to this fragment; it holds the loaded task, its directory and the LiveData observed
     * in onViewCreated.
     */
    public TaskViewModel taskViewModel;

    public MediaScannerConnection scanConnection;

    public final ScanCallback scanCallback = new ScanCallback();

    public long taskId;    //任务id

    /**
     * Filled in onViewCreated with the views for disconnect, wait, doing and completeSuccess. Any
     * other state has no entry here.
     */
    public final HashMap<TransState, View> viewMap = new HashMap<>();

    public TransferBinding binding;    //页面绑定

    public TransTaskEndFragment() {
        super(R.layout.frag_trans_task_end);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present, or getArguments returns null and this throws
        // NullPointerException. A missing "task.id" key yields 0.
        this.taskId = this.getArguments().getLong("task.id");
        this.transViewModel = new ViewModelProvider(requireActivity()).get(transfer.task.TaskViewModel.class);
        this.taskViewModel = new ViewModelProvider(this).get(TaskViewModel.class);
        // connect does not wait for the service; onMediaScannerConnected logs once the connection
        // is ready.
        this.scanConnection = new MediaScannerConnection(this.requireContext(), this.scanCallback);
        this.scanConnection.connect();

        // A failed load is logged and shown as a toast, but onCreate carries on. onViewCreated
        // therefore checks taskDir for null before using it.
        try {
            this.taskViewModel.loadTask(this.taskId);
        } catch (TransException e) {
            LOG.error("加载任务失败");
            Toast.makeText(this.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the scanner connection opened in onCreate.
        if (this.scanConnection != null) {
            this.scanConnection.disconnect();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // 查找页面控件, 缺失时报告对应的id
        int missingId = R.id.bottom_opt_bar;
        // Each lookup runs only if the previous one found its view, and missingId is set to the id
        // about to be looked up. When the chain breaks it therefore holds the first missing view.
        // Example: if complete_tip is absent, missingId is complete_tip and the exception names
        // it.
        if ((FrameLayout) m1.b_2.z(view, R.id.bottom_opt_bar) != null) {
            missingId = R.id.complete_tip;
            AppCompatTextView completeTip = (AppCompatTextView) m1.b_2.z(view, R.id.complete_tip);
            if (completeTip != null) {
                missingId = R.id.status_layout_com_s;
                RelativeLayout completeLayout = (RelativeLayout) m1.b_2.z(view, R.id.status_layout_com_s);
                if (completeLayout != null) {
                    missingId = R.id.status_layout_disconnect;
                    TransActionView disconnectView = (TransActionView) m1.b_2.z(view,
                            R.id.status_layout_disconnect);
                    if (disconnectView != null) {
                        missingId = R.id.status_layout_doing;
                        TransActionView doingView = (TransActionView) m1.b_2.z(view,
                                R.id.status_layout_doing);
                        if (doingView != null) {
                            missingId = R.id.status_layout_wait;
                            TransActionView waitView = (TransActionView) m1.b_2.z(view,
                                    R.id.status_layout_wait);
                            if (waitView != null) {
                                missingId = R.id.trans_task_view;
                                TransResourceView resourceView = (TransResourceView) m1.b_2.z(view,
                                        R.id.trans_task_view);
                                if (resourceView != null) {
                                    // The binding is built only when all six looked-up views
                                    // exist. The root view must be a RelativeLayout, or the cast
                                    // throws.
                                    this.binding = new TransferBinding((RelativeLayout) view, completeTip,
                                            completeLayout, disconnectView, doingView, waitView, resourceView);

                                    // 初始化绑定
                                    this.viewMap.put(TransState.disconnect, binding.disconnectView);
                                    this.viewMap.put(TransState.wait, binding.waitView);
                                    this.viewMap.put(TransState.doing, binding.doingView);
                                    this.viewMap.put(TransState.completeSuccess, binding.completeLayout);

                                    // 绑定断开页面
                                    String title = this.getString(R.string.tip_end_disconnect);
                                    String msg = this.getString(R.string.tip_end_disconnect_msg);
                                    String action = this.getString(R.string.tip_end_disconnect_action);

                                    binding.disconnectView.setTexts(title, msg, action);
                                    binding.disconnectView.setTitleColor(true);
                                    binding.disconnectView.bindAction(true, new TransPageCallback(this, 0));

                                    // 绑定等待任务界面
                                    binding.waitView.bindAction(true, new TransTaskObserver(this, 0));

                                    // 正在执行任务界面绑定
                                    title = this.getString(R.string.tip_doing);
                                    msg = this.getString(R.string.tip_end_doing_msg);
                                    action = this.getString(R.string.tip_doing_action);

                                    binding.doingView.setTexts(title, msg, action);
                                    binding.doingView.bindAction(false, new ConnectionObserver(this, 0));

                                    // 资源统计展示
                                    binding.resourceView.setCallback(new TransPageCallback(this, 1));

                                    // Progress items are shown only when the task directory was
                                    // loaded; otherwise setResource below receives null.
                                    if (this.taskViewModel.taskDir != null) binding.resourceView.updateProgress(this.taskViewModel.taskDir.progress.getItems());

                                    TransTaskDir taskDir = this.taskViewModel.taskDir;

                                    binding.resourceView.setResource(
                                            taskDir != null ? taskDir.store.resource : null
                                    );

                                    // 组件状态绑定
                                    this.taskViewModel.taskStatus.observe(getViewLifecycleOwner(), new TransTaskObserver(this, 1));

                                    // 绑定连接状态
                                    this.taskViewModel.connectionState.observe(getViewLifecycleOwner(), new ConnectionObserver(this, 1));

                                    // 绑定页面状态
                                    this.taskViewModel.pageState.observe(getViewLifecycleOwner(), new TransPageCallback(this, 2));

                                    // 绑定更新进度
                                    this.taskViewModel.progressState.observe(getViewLifecycleOwner(), new TransTaskObserver(this, 2));

                                    // client状态获取
                                    this.transViewModel.session.observe(getViewLifecycleOwner(), new ConnectionObserver(this, 2));

                                    // client完成信号
                                    this.transViewModel.commands.observe(getViewLifecycleOwner(), new TransPageCallback(this, 3));
                                    // Returning here skips the missing-view exception below.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the missing id for the
        // message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
