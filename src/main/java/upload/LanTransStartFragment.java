/*
 * Drives the screen that starts and watches one LAN upload task. onCreate loads the task into the
 * view model, starts and binds the upload service, and registers a receiver for state broadcasts.
 * Once bound, the service connection either connects at once, when auto start was asked for, or
 * reads the service's current state. State names arriving by broadcast or by direct query go
 * through the view model, whose LiveData the view observes to show the matching status panel. The
 * resource bar opens a display activity for the chosen content type of the same task.
 */
package upload;

import app.ui.binding.LanTransStartBinding;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import model.ConnectState;
import model.TransResourceType;

import io.reactivex.Single;

import app.transfer.net.CallbackDispatcher;
import app.transfer.error.TransException;
import app.lan.transfer.SmbStorage;
import dialog.LoadingDialog;
import dialog.MessageDialog;
import log.Logger;

import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.display.MediaDisplayActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.service.lan.ILanUploader;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

import java.util.HashMap;
import java.util.Locale;

public class LanTransStartFragment extends Fragment {

    public final Logger logger = new Logger(LanTransStartFragment.class.getSimpleName());

    public LanTransStartViewModel viewModel;
    public LanTransStartBinding binding;

    /**
     * Flag value handed to DismissListener and DialogRefresher.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Maps each of the four connection states to the panel shown for it; it is filled in
     * onViewCreated, so it stays empty until the view exists.
     */
    public final HashMap<ConnectState, View> stateViews = new HashMap<>();

    /**
     * Set by uploadConnection once the service binds and cleared on disconnect; while it is null,
     * connectUploader only logs.
     */
    public ILanUploader uploader;

    /**
     * Set only after the bind and receiver registration, so onDestroy undoes them only then; when
     * the task fails to load, onCreate returns early and this stays false.
     */
    private boolean serviceBound;

    public LanTransStartFragment() {
        super(R.layout.frag_lan_trans_start_task);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取任务ID参数
        Bundle bundle = requireArguments();
        // A missing id reads as -1, which equals the view model's initial taskId, so setTask then
        // returns without loading any task.
        long taskId = bundle.getLong("task.id", -1);
        boolean isAutoStart = bundle.getBoolean("task.auto", false);
        // The provider hands back the same view model after a configuration change, which is why
        // setTask skips work when the id is unchanged.
        viewModel = new ViewModelProvider(this).get(LanTransStartViewModel.class);
        try {
            viewModel.setTask(taskId, isAutoStart);
        } catch (TransException e) {
            logger.info("load task fail");
            logger.error("trans exception", e);
            // On a load failure the error text goes to a dialog, and the service start, bind and
            // receiver registration below are all skipped.
            MessageDialog dialog = MessageDialog.newInstance(0, e.getMessage());
            dialog.dismissListener = new DismissListener(this, DEFAULT_FLAG);
            dialog.show(getParentFragmentManager(), "error");
            return;
        }

        Context context = requireContext();
        // 服务开启运行
        Intent startIntent = new Intent(context, LanTransService.class);
        // The first intent only starts the service so that it keeps running on its own; the second
        // one binds to it.
        startIntent.setAction("SessionService.action.just.start");
        context.startService(startIntent);
        // 绑定上传服务
        Intent intent = new Intent(context, LanTransService.class);
        // The task id goes into the action as well as the extra, because intents that differ only
        // in extras count as equal when binding, so a distinct action gives each task its own
        // binding.
        intent.setAction("LanTransService.action.bind.upload." + taskId);
        intent.putExtra("key.taskId", taskId);
        context.bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);
        // 状态广播注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("LanTransService.broad.upload.state");
        context.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        serviceBound = true;
    }

    /**
     * Receives state broadcasts for every task and drops those whose taskId extra differs from the
     * loaded task; a missing extra reads as -1.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long taskId = intent.getLongExtra("key.taskId", -1);
            if (viewModel.taskId != taskId) {
                return;
            }
            String action = intent.getAction();
            // 更新发送状态
            if ("LanTransService.broad.upload.state".equals(action)) {
                String state = intent.getStringExtra("key.state");
                viewModel.updateState(state);
            }
        }
    };

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // 生成数据绑定管理器
        LanTransStartBinding viewBinding = null;
        // Each required child is looked up in turn and id tracks the one being tried, so if a
        // lookup fails the exception names the first missing view.
        int id = R.id.auth_layout;
        LanAuthWidget authLayout = (LanAuthWidget) m1.b_2.z(view, R.id.auth_layout);
        if (authLayout != null) {
            id = R.id.bottom_opt_bar;
            FrameLayout bottomOptBar = (FrameLayout) m1.b_2.z(view, R.id.bottom_opt_bar);
            if (bottomOptBar != null) {
                id = R.id.status_layout_complete_fail;
                TransActionView completeFail = (TransActionView) m1.b_2.z(view,
                        R.id.status_layout_complete_fail);
                if (completeFail != null) {
                    id = R.id.status_layout_complete_success;
                    FrameLayout completeSuccess = (FrameLayout) m1.b_2.z(view,
                            R.id.status_layout_complete_success);
                    if (completeSuccess != null) {
                        id = R.id.status_layout_complete_success_tip;
                        AppCompatTextView completeSuccessTip = (AppCompatTextView) m1.b_2.z(view,
                                R.id.status_layout_complete_success_tip);
                        if (completeSuccessTip != null) {
                            id = R.id.status_layout_doing;
                            TransActionView doing = (TransActionView) m1.b_2.z(view,
                                    R.id.status_layout_doing);
                            if (doing != null) {
                                id = R.id.status_layout_waiting;
                                TransActionView waiting = (TransActionView) m1.b_2.z(view,
                                        R.id.status_layout_waiting);
                                if (waiting != null) {
                                    id = R.id.trans_view;
                                    TransResourceView transView = (TransResourceView) m1.b_2.z(view,
                                            R.id.trans_view);
                                    if (transView != null) {
                                        viewBinding = new LanTransStartBinding((RelativeLayout) view, authLayout,
                                                bottomOptBar, completeFail, completeSuccess, completeSuccessTip,
                                                doing, waiting, transView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The binding exists only when all eight lookups succeeded; otherwise id still holds the
        // view that was not found.
        if (viewBinding == null) {
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = viewBinding;

        String waitStartTips = getString(R.string.tip_lan_wait_start);
        // 显示发送目录
        String folder;
        // Task id 0 shows no folder; any other id shows the trimmed LAN path joined to the task
        // folder name.
        if (viewModel.taskId == 0L) {
            folder = null;
        } else {
            String path = viewModel.lanPath;
            String taskDir = SmbStorage.taskFolderName(viewModel.taskId);
            // 从第三个 '/' 开始截取路径
            int first = path == null ? -1 : path.indexOf('/');
            if (first != -1) {
                int second = viewModel.lanPath.indexOf('/', first + 1);
                if (second != -1) {
                    int third = viewModel.lanPath.indexOf('/', second + 1);
                    if (third != -1) {
                        path = viewModel.lanPath.substring(third);
                    }
                }
            }
            // A null LAN path becomes empty, so the folder is then just "/" plus the task folder
            // name.
            if (path == null) {
                path = "";
            }
            // A separator is added only when the path lacks a trailing slash: "/share/dir" and
            // folder name N give "/share/dir/N", and "/share/" gives "/share/N".
            folder = String.format("%s%s%s", path, path.endsWith("/") ? "" : "/", taskDir);
        }
        // The waiting panel shows the folder, or empty text when there is none, and routes its
        // action to FragmentCallbacks.
        String actionText = getString(R.string.tip_lan_wait_start_action);
        ((TransActionView) binding.statusLayoutWaiting).setTexts(waitStartTips, folder != null ? folder : "",
                actionText);
        ((TransActionView) binding.statusLayoutWaiting).bindAction(true, new FragmentCallbacks(this));

        String doingTitle = getString(R.string.tip_doing);
        String doingMsg = getString(R.string.tip_doing_msg);
        String doingAction = getString(R.string.tip_doing_action);
        // 正在进行状态文本信息设置
        String taskFolder = SmbStorage.taskFolderName(viewModel.taskId);
        ((TransActionView) binding.statusLayoutDoing).setTexts(
                String.format(Locale.US, "%s 目录：%s", doingTitle, taskFolder), doingMsg, doingAction);
        ((TransActionView) binding.statusLayoutDoing).bindAction(false, new TransferStateHandler(this));

        // The fail panel's action goes to AuthHandler.
        String title = getString(R.string.tip_complete_fail);
        String msg = getString(R.string.tip_complete_fail_msg);
        String action = getString(R.string.tip_complete_fail_action);
        ((TransActionView) binding.statusLayoutCompleteFail).setTexts(title, msg, action);
        ((TransActionView) binding.statusLayoutCompleteFail).bindAction(true, new AuthHandler(this));

        String successMsg = getString(R.string.tip_lan_send_success);
        // The success tip adds the folder on a second line only when one was built, that is, for a
        // nonzero task id.
        successMsg = folder == null ? successMsg : String.format("%s\n%s", successMsg, folder);
        binding.statusLayoutCompleteSuccessTip.setText(successMsg);

        // Only the four status panels are mapped; the auth widget, the bottom bar and the resource
        // view stay outside the map.
        stateViews.put(ConnectState.waitStart, (TransActionView) binding.statusLayoutWaiting);
        stateViews.put(ConnectState.doing, (TransActionView) binding.statusLayoutDoing);
        stateViews.put(ConnectState.completeSuccess, (FrameLayout) binding.statusLayoutCompleteSuccess);
        stateViews.put(ConnectState.completeFail, (TransActionView) binding.statusLayoutCompleteFail);

        // 设置文件类型选择栏点击回调
        ((TransResourceView) binding.resourceView).setCallback(resourceCallback);

        ((LanAuthWidget) binding.authWidget).setCallback(new FragmentCallbacks(this));
        // The observers are tied to this fragment's view, so they stop with it. The state and connection
        // changes posted by the view model reach the UI only through them.
        viewModel.stateData.observe(getViewLifecycleOwner(), new TransferStateHandler(this));
        // connectedData is posted true by setTask and set true again on the waitStart and
        // completeSuccess states.
        viewModel.connectedData.observe(getViewLifecycleOwner(), new AuthHandler(this));
        // taskIdData starts at 0L, so this observer receives that value as soon as it is
        // registered.
        viewModel.taskIdData.observe(getViewLifecycleOwner(), new FragmentCallbacks(this));
    }

    /**
     * Runs the connect step from AuthHandler on the io scheduler and delivers its result on the
     * main thread. Success goes to AuthHandler and errors go to FragmentCallbacks.
     */
    public final void connectUploader() {
        if (uploader == null) {
            logger.info("start cancel by uploader not bind");
        } else {
            final LoadingDialog dialog = LoadingDialog.newInstance();
            Single source = Single.create(new AuthHandler(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            // Runs on subscribe with code 6 and the loading dialog; DialogRefresher then runs when
            // the Single ends, whether by success, error or dispose.
            CallbackDispatcher callback = new CallbackDispatcher(6, this, dialog);
            Object disposable = new io.reactivex.internal.operators.single.SingleDoFinally<>(new io.reactivex.internal.operators.single.SingleDoOnSubscribe<>(source, callback),
                new DialogRefresher(dialog, DEFAULT_FLAG)).subscribe(new AuthHandler(this),
                new FragmentCallbacks(this));
            // The returned subscription is used only for this log line.
            logger.info("trans connect start: " + disposable.hashCode());
        }
    }

    /**
     * Maps a tapped resource type to its display activity, each told the task id under "task.id";
     * SMS builds its intent through displayResult, and any other type does nothing.
     */
    public final TransResourceView.OnTypeClickListener resourceCallback = new TransResourceView.OnTypeClickListener() {
        @Override
        public void onItemClick(TransResourceType type) {
            Intent intent;
            long taskId = viewModel.taskId;
            if (TransResourceType.contact.equals(type)) {
                intent = new Intent(requireContext(), ContactTransActivity.class).setAction(
                        "ContactSelectActivity.action.view.display");
                intent.putExtra("task.id", taskId);
            } else if (TransResourceType.sms.equals(type)) {
                intent = TransSmsDisplayActivity.displayResult(requireContext(), taskId);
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
            } else {
                return;
            }
            startActivity(intent);
        }
    };

    @Override
    public final void onDestroy() {
        Context context = getContext();
        // Unbinding and unregistering happen only when onCreate got past the task load; without a
        // context both are skipped.
        if (context != null && serviceBound) {
            context.unbindService(uploadConnection);
            context.unregisterReceiver(stateReceiver);
        }
        super.onDestroy();
    }

    public final ServiceConnection uploadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            if (iBinder == null) {
                uploader = null;
            } else {
                // A binder from the same process returns its local implementation directly; any
                // other binder is wrapped in a Proxy that makes the calls across processes.
                IInterface localInterface = iBinder.queryLocalInterface(
                        "com.quavetia.app.transfer.service.lan.ILanUploader");
                if (localInterface instanceof ILanUploader) {
                    uploader = (ILanUploader) localInterface;
                } else {
                    uploader = new ILanUploader.Stub.Proxy(iBinder);
                }
            }
            if (uploader == null) {
                return;
            }
            // autoStart is cleared before use, so a later reconnect to a restarted service only
            // reads the state instead of connecting again.
            boolean auto = viewModel.autoStart;
            viewModel.autoStart = false;
            // 根据之前的状态显示
            if (auto) {
                connectUploader();
            } else {
                try {
                    // Without auto start, the panels follow the service's current state name,
                    // converted by updateState.
                    viewModel.updateState(uploader.getState());
                } catch (RemoteException e) {
                    logger.info("get state fail");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.info("service disconnected");
            // Until the service binds again, connectUploader only logs.
            uploader = null;
        }
    };
}
