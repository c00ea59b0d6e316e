/*
 * Shows one transfer task: onCreate loads it by the "task.id" argument into a TaskViewModel and
 * closes the page through an error dialog if loading fails, and onViewCreated binds the views and
 * registers the observers. StateObserver shows one status view per ConnectState, the text,
 * progress and resource observers feed the TransResourceView, and the SessionService from the
 * activity-scoped view model is kept in remoteSession. startTransfer and stopTransfer drive that
 * service and switch the view model between connecting and its computed state. The observers call
 * back into these methods and read binding, viewModel and stateViews directly.
 */
package app.transfer.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.transfer.error.TransException;
import app.transfer.ipc.SessionService;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.display.MediaDisplayActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import app.ui.binding.CallLogItemBinding;
import app.ui.dialog.UserLimitViewModel;
import com.quavetia.app.wykc.R;
import dialog.MessageDialog;
import com.quavetia.lib.app.bo.user.User;

import java.util.HashMap;
import java.util.Objects;

import log.Logger;
import model.ConnectState;
import model.TransResourceType;
import storage.TransTaskDir;
import views.ViewFinder;

/**
 * 传输任务界面
 */
public class StartTaskFragment extends Fragment {

    public static final int DUMMY_CODE = 0;

    public final Logger logger = new Logger(StartTaskFragment.class.getSimpleName());

    public CallLogItemBinding binding;

    /**
     * Several states can share one view; StateObserver hides every value before showing the entry
     * for the current state.
     */
    public final HashMap<ConnectState, View> stateViews = new HashMap<>();

    public TaskViewModel viewModel;
    /**
     * Scoped to the activity, so its data is shared with other fragments of that activity, while
     * viewModel is scoped to this fragment.
     */
    public UserLimitViewModel transViewModel;


    public StartTaskFragment() {
        super(R.layout.frag_trans_start_task);
    }

    /**
     * 用于和服务端通信
     */
    public SessionService remoteSession;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持当前任务与server连接状态同步
        transViewModel = new ViewModelProvider(requireActivity()).get(UserLimitViewModel.class);
        //获取传入的数据
        Bundle args = Objects.requireNonNull(getArguments());
        // A missing "task.id" falls back to -1, which is passed to TransTaskDir.load as is.
        long id = args.getLong("task.id", -1);
        //保存当前任务状态
        viewModel = new ViewModelProvider(this).get(TaskViewModel.class);
        // The resource is published and the state computed only once load has returned a task.
        try {
            //初始化视图
            viewModel.taskId = id;
            // taskId is set before the load, so it holds the argument even when load throws; on
            // failure this assignment never happens and the following two steps are skipped.
            viewModel.task = TransTaskDir.load(id);
            viewModel.resourceLiveData.setValue(viewModel.task.store.resource);
            // With no FtpServer set yet, the first state is disConnect, completeSuccess or
            // completeFail, depending on completion and failures.
            viewModel.updateState();
        } catch (TransException e) {
            logger.info("load task fail");
            logger.error("trans exception", e);
            // The DismissFinisher with type 0 finishes the activity, so a task that cannot be
            // loaded closes the page once the dialog goes away.
            MessageDialog dialog = MessageDialog.newInstance(0L, e.getMessage());
            dialog.dismissListener = new DismissFinisher(0, this);
            dialog.show(getParentFragmentManager(), "error");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //---------------------- 页面视图 ----------------------------
        //查找所有必需的视图, 缺少时报告第一个缺少的视图
        CallLogItemBinding found = null;
        // id always holds the ID being looked up, so when the chain stops the exception names the
        // first missing view; e.g. if bottom_opt_bar exists but btn_start_resend does not, id is
        // btn_start_resend.
        int id = R.id.bottom_opt_bar;
        FrameLayout bottomOptBar = (FrameLayout) ViewFinder.findChildViewById(view, R.id.bottom_opt_bar);
        if (bottomOptBar != null) {
            id = R.id.btn_start_resend;
            AppCompatTextView startResend = (AppCompatTextView) ViewFinder.findChildViewById(view,
                    R.id.btn_start_resend);
            if (startResend != null) {
                id = R.id.status_layout_complete_fail;
                TransActionView completeFail = (TransActionView) ViewFinder.findChildViewById(view,
                        R.id.status_layout_complete_fail);
                if (completeFail != null) {
                    id = R.id.status_layout_complete_success;
                    FrameLayout completeSuccess = (FrameLayout) ViewFinder.findChildViewById(view,
                            R.id.status_layout_complete_success);
                    if (completeSuccess != null) {
                        id = R.id.status_layout_complete_success_tip;
                        AppCompatTextView successTip = (AppCompatTextView) ViewFinder.findChildViewById(view,
                                R.id.status_layout_complete_success_tip);
                        if (successTip != null) {
                            id = R.id.status_layout_connected;
                            TransActionView connected = (TransActionView) ViewFinder.findChildViewById(view,
                                    R.id.status_layout_connected);
                            if (connected != null) {
                                id = R.id.status_layout_connecting;
                                TransActionView connecting = (TransActionView) ViewFinder.findChildViewById(view,
                                        R.id.status_layout_connecting);
                                if (connecting != null) {
                                    id = R.id.status_layout_dis_connect;
                                    FrameLayout disConnect = (FrameLayout) ViewFinder.findChildViewById(view,
                                            R.id.status_layout_dis_connect);
                                    if (disConnect != null) {
                                        id = R.id.trans_view;
                                        TransResourceView transView = (TransResourceView) ViewFinder.findChildViewById(
                                                view, R.id.trans_view);
                                        if (transView != null) {
                                            found = new CallLogItemBinding(completeSuccess, startResend, connected,
                                                    disConnect, successTip, connecting, completeFail, bottomOptBar,
                                                    transView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A missing view throws here, before binding is assigned and before any observer is
        // registered, so no observer runs against a partial layout.
        if (found == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(id)));
        }
        //任务完成失败界面
        binding = found;
        // Base texts of the failed view; StateObserver later replaces the message with one
        // formatted with the failure count.
        String title = getString(R.string.tip_complete_fail);
        String msg = getString(R.string.tip_complete_fail_msg);
        // The failed view's action is a TaskTextObserver, whose click calls startTransfer to send
        // the task again.
        String action = getString(R.string.tip_complete_fail_action);
        //1.self: 失败任务重新发送
        ((TransActionView) binding.callTipSplit).setTexts(title, msg, action);
        ((TransActionView) binding.callTipSplit).bindAction(true, new TaskTextObserver(this));
        //任务描述区域和默认状态
        title = getString(R.string.tip_connecting);
        // The connecting view's action is a SessionObserver, whose click calls stopTransfer to
        // cancel the connection attempt.
        msg = getString(R.string.tip_connecting_msg);
        action = getString(R.string.tip_connecting_action);
        //2.none: 连中的取消操作
        ((TransActionView) binding.callTime).setTexts(title, msg, action);
        ((TransActionView) binding.callTime).bindAction(false, new SessionObserver(this));
        //已连接: 关闭当前会话
        ((TransActionView) binding.callLogType).bindAction(false, new ActionObserver(this, 0));

        //为不同状态建立关联
        stateViews.put(ConnectState.disConnect, (FrameLayout) binding.callLogIcon);
        // callTime is the connecting view, callLogType the connected view, callTipSplit the failed
        // view and callFrom the success view.
        stateViews.put(ConnectState.connecting, (TransActionView) binding.callTime);
        // waitStart and doing share the connected view, whose action is ActionObserver mode 0;
        // StateObserver swaps its texts between the two states.
        stateViews.put(ConnectState.waitStart, (TransActionView) binding.callLogType);
        stateViews.put(ConnectState.doing, (TransActionView) binding.callLogType);
        stateViews.put(ConnectState.completeSuccess, (FrameLayout) binding.callFrom);
        stateViews.put(ConnectState.completeFail, (TransActionView) binding.callTipSplit);
        //手动建立连接
        ((AppCompatTextView) binding.callLogImageIcon).setOnClickListener(v -> startTransfer());
        //---------------------- 资源相关 ----------------------------
        //点击资源查看详情
        ((TransResourceView) binding.selectFlag).setCallback(resourceCallback);
        //注册状态监听者
        TaskViewModel model = viewModel;
        // Observers are registered with the view lifecycle as owner, after binding and stateViews are
        // ready, because StateObserver reads both.
        model.stateLiveData.observe(getViewLifecycleOwner(), new StateObserver(this));
        // Progress goes through ActionObserver mode 1, which ignores values of 0 or below,
        // including the initial -1.
        model.progressLiveData.observe(getViewLifecycleOwner(), new ActionObserver(this, 1));
        // textLiveData carries null outside the doing state; TaskTextObserver skips null, so the
        // text StateObserver set stays visible.
        model.textLiveData.observe(getViewLifecycleOwner(), new TaskTextObserver(this));
        model.resourceLiveData.observe(getViewLifecycleOwner(), new ResourceObserver(this));
        //注册服务监听者
        UserLimitViewModel model2 = transViewModel;
        // Each new SessionService replaces remoteSession and hands the task's FtpServer to the
        // view model.
        model2.userData.observe(getViewLifecycleOwner(), new SessionObserver(this));
        // Mode 2 falls into ActionObserver's default branch, which casts each limitData value to
        // TransEvent and acts only on events for this task id.
        model2.limitData.observe(getViewLifecycleOwner(), new ActionObserver(this, 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        //检查状态
        if (ConnectState.connecting.equals(viewModel.stateLiveData.getValue())) {
            // Returning to the page while still connecting cancels the attempt; stopTransfer
            // removes the session and recomputes the state from the task.
            stopTransfer();
        }
    }

    /**
     * 开始传送任务
     */
    public final void startTransfer() {
        // Nothing happens unless a SessionService is known, the activity from getActivity() is a
        // TransStartActivity and a user is selected.
        SessionService remote = remoteSession;
        // getActivity returns null once the fragment is detached; the instanceof check then fails
        // too and the method returns.
        FragmentActivity activity = getActivity();
        TransStartActivity startActivity = null;
        if (activity instanceof TransStartActivity) {
            startActivity = (TransStartActivity) activity;
        }
        if (remote == null || startActivity == null) {
            return;
        }
        //当前选择用户
        User user = startActivity.getSelectedUser();
        if (null == user) {
            return;
        }
        try {
            // The user is added before cancelSession is called for this task id; the state only
            // switches to connecting when both calls return, so a RemoteException leaves the state
            // as it was and shows its message in a toast.
            remote.addSession(ViewFinder.toSessionUser(user));
            remote.cancelSession(viewModel.taskId);
            //正在连接中
            viewModel.setConnecting(true);
        } catch (RemoteException e) {
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Removes this task's session when a service is known; the finally block always clears
     * connecting, also with no service or a failed call, by recomputing the state from the task
     * and the FtpServer.
     */
    public final void stopTransfer() {
        try {
            if (null != remoteSession) {
                remoteSession.removeSession(viewModel.taskId);
            }
        } catch (RemoteException e) {
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            //清理状态
            viewModel.setConnecting(false);
        }
    }

    /**
     * Opens the display screen for the clicked resource type, with the task id as the "task.id"
     * extra; for sms the intent is built by TransSmsDisplayActivity.createDisplayIntent from the
     * task id. A type with no branch leaves intent null and nothing is started.
     */
    public final TransResourceView.OnTypeClickListener resourceCallback = type -> {
        //资源视图
        Intent intent = null;
        long taskId = viewModel.taskId;
        //显示任务
        if (TransResourceType.contact.equals(type)) {
            intent = new Intent(requireContext(), ContactTransActivity.class).setAction(
                    "ContactSelectActivity.action.view.display");
            intent.putExtra("task.id", taskId);
        } else if (TransResourceType.sms.equals(type)) {
            intent = TransSmsDisplayActivity.createDisplayIntent(requireContext(), taskId);
        } else if (TransResourceType.callLog.equals(type)) {
            intent = new Intent(requireContext(), TransCallLogActivity.class).setAction(
                    "TransCallLogActivity.action.view.display");
            intent.putExtra("task.id", taskId);
        } else if (TransResourceType.apk.equals(type)) {
            intent = new Intent(requireContext(), ApkTransActivity.class).setAction(
                    "ActivityEditorApp.action.view.display");
            intent.putExtra("task.id", taskId);
        } else if (TransResourceType.media.equals(type)) {
            intent = new Intent(requireContext(), MediaDisplayActivity.class);
            intent.putExtra("task.id", taskId);
            intent.setAction("MediaTransActivity.action.view.display");
        } else if (TransResourceType.file.equals(type)) {
            intent = new Intent(requireContext(), TransFileActivity.class).setAction(
                    "TransFileActivity.action.view.display");
            intent.putExtra("task.id", taskId);
        }
        if (null == intent) {
            return;
        }
        //显示已选中的资料
        startActivity(intent);
    };

}
