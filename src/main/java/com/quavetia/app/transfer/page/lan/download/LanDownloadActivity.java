/*
 * Shows one LAN download task from a PC and drives it through LanTransService. onCreate loads the
 * task into the view model and bails out with an error dialog if that fails. Otherwise it wires
 * the state views and observers and registers a receiver for the service's broadcasts. It then
 * asks for permissions and waits for the service binding before starting. The ServiceConnection
 * feeds the service's current state into the view model and releases a chain waiting for the
 * binding. The receiver pushes later state changes, login failures and errors for this task only.
 * onDestroy disposes pending chains, stops the ticker and undoes the registration and the binding.
 */
package com.quavetia.app.transfer.page.lan.download;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.service.lan.ILanDownloadTask;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.HashMap;

import app.permission.PermissionActivity;
import app.transfer.error.TransException;
import app.ui.binding.LanDownloadBinding;
import androidx.lifecycle.ViewModelProvider;
import callback.DialogDismissTask;
import callback.DownloadStateListener;
import callback.LanServiceCallback;
import callback.PrepareDownloadCallback;
import callback.ResourceActionListener;
import callback.TaskDispatcher;
import dialog.LoadingDialog;
import dialog.MessageDialog;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import log.Logger;
import model.TransState;

/**
 * Downloads a task from a PC share into the phone. "LanDownloadActivity.start" opens a new task and
 * starts it at once; "LanDownloadActivity.load.task" shows a task that exists. The work runs in
 * LanTransService, bound for the task.
 */
public class LanDownloadActivity extends PermissionActivity {
    public static final Logger logger = new Logger(LanDownloadActivity.class.getSimpleName());

    public LanDownloadBinding binding;
    public LanDownloadViewModel viewModel;
    public ILanDownloadTask service;
    /**
     * Emitter that onServiceConnected completes with true, so a chain waiting for the binding can
     * continue.
     */
    public SingleEmitter serviceController;
    /**
     * True only when the intent action is "LanDownloadActivity.start"; false for any other action,
     * including the load-task one.
     */
    public boolean autoStart;
    public Snackbar snackbar;
    /**
     * Maps three states (wait, doing, completeSuccess) to the view shown for each; states not in
     * the map have no entry.
     */
    public final HashMap<TransState, View> stateViews = new HashMap<>();
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Result of bindService; onDestroy calls unbindService only when this is true, and it stays
     * false if onCreate returned before bindDownload.
     */
    public boolean bound;

    /**
     * Closes the screen after a dialog that ends it.
     */
    public final Runnable dismissAction = this::finish;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface returns null for a null binder, so the check below stops before the
            // service is used.
            service = ILanDownloadTask.Stub.asInterface(binder);
            logger.info("service connected: " + (service != null));
            if (service == null) {
                return;
            }
            try {
                // Reads the state the service already holds, so a screen reopened on a running
                // task shows it at once instead of waiting for the next broadcast.
                viewModel.setState(service.getStateName());
            } catch (Exception e) {
                logger.info("get state fail");
            }
            // Reads the field into a local once, so the null check and the call use the same
            // emitter.
            SingleEmitter controller = serviceController;
            if (controller != null) {
                controller.onSuccess(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes startDownload log and return, and makes the permission
            // chain wait for a new connection rather than use a dead binder.
            service = null;
        }
    };

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All download tasks share these broadcast actions, so an intent whose "key.taskId"
            // differs from this screen's task is ignored; an intent without the extra reads as -1.
            if (intent.getLongExtra("key.taskId", -1) != viewModel.taskId) {
                return;
            }
            String action = intent.getAction();
            if ("LanTransService.broad.download.state".equals(action)) {
                viewModel.setState(intent.getStringExtra("key.state"));
            } else if ("LanTransService.broad.download.auth.fail".equals(action)) {
                // A refused login clears the credential fields and shows the widget with the
                // service's message, so the user can enter new ones.
                binding.authWidget.fillCredentials(null, null);
                binding.authWidget.setActionTip(intent.getStringExtra("key.msg"));
                binding.authWidget.setVisibility(View.VISIBLE);
            } else if ("LanTransService.broad.download.fail".equals(action)) {
                snackbar.setText(intent.getStringExtra("key.msg"));
                snackbar.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_download);
        setTitle(R.string.lan_download_title);
        binding = new LanDownloadBinding(findViewById(android.R.id.content));
        snackbar = Snackbar.make(binding.root, "", Snackbar.LENGTH_SHORT);
        viewModel = new ViewModelProvider(this).get(LanDownloadViewModel.class);

        Intent intent = getIntent();
        autoStart = "LanDownloadActivity.start".equals(intent.getAction());
        long taskId = intent.getLongExtra("task.id", -1);
        // setTask throws when the task cannot be loaded; then nothing below runs, so no receiver
        // is registered and no service is bound.
        try {
            viewModel.setTask(taskId);
        } catch (TransException e) {
            logger.error("load task fail", e);
            MessageDialog dialog = MessageDialog.newInstance(0L, e.getMessage());
            // Closing the error dialog in any way ends the screen, since it has no task to show.
            dialog.dismissListener = dialogInterface -> finish();
            dialog.show(getSupportFragmentManager(), "error");
            return;
        }

        binding.tipView.bindAction(true, new LanServiceCallback(this));
        binding.doingView.setTexts(getString(R.string.tip_lan_down_doing), getString(R.string.tip_lan_down_doing_msg),
                getString(R.string.tip_doing_action));
        binding.doingView.bindAction(false, new DownloadStateListener(this));
        binding.resourceView.setCallback(new ResourceActionListener(this));
        binding.authWidget.setCallback(new ResourceActionListener(this));
        stateViews.put(TransState.wait, binding.tipView);
        stateViews.put(TransState.doing, binding.doingView);
        stateViews.put(TransState.completeSuccess, binding.successLayout);

        viewModel.connected.observe(this, new LanServiceCallback(this));
        viewModel.state.observe(this, new DownloadStateListener(this));
        // Starts the per-second ticker only while the state is doing; every other state stops it.
        viewModel.state.observe(this, state -> updateTicker(TransState.doing.equals(state)));
        viewModel.now.observe(this, new ResourceActionListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("LanTransService.broad.download.state");
        filter.addAction("LanTransService.broad.download.auth.fail");
        filter.addAction("LanTransService.broad.download.fail");
        // RECEIVER_NOT_EXPORTED keeps the receiver to broadcasts sent from inside the app.
        registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Permissions first; then the service is bound and, for a new task, the download starts.
        ArrayList<PermissionItem> items = new ArrayList<>();
        // Below API 29 writing the downloaded files needs the storage permission; from API 33
        // notifications need their own permission, so on API 29 to 32 the list is empty.
        if (Build.VERSION.SDK_INT < 29) {
            items.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "保存下载的文件"));
        }
        if (Build.VERSION.SDK_INT >= 33) {
            items.add(new PermissionItem(Manifest.permission.POST_NOTIFICATIONS, "显示下载进度"));
        }
        // When the service is already connected the chain goes straight on; otherwise it waits on
        // a Single built from LanServiceCallback until the connection resolves it. The result is
        // logged, and errors go to ResourceActionListener.
        Disposable d = ((Single<?>) checkPermissions(items))
                .doOnSuccess(new LanServiceCallback(this))
                .flatMap(denied -> service != null ? Single.just(true) : Single.create(new LanServiceCallback(this)))
                .map(new LanServiceCallback(this))
                .subscribe(started -> logger.info("download start : " + started), new ResourceActionListener(this));
        // Kept in the composite so onDestroy can cancel a chain still waiting for permissions or
        // the binding.
        disposables.add(d);
        // Binding starts at once, alongside the permission request, so the connection can arrive
        // while the dialog is still open.
        bindDownload(taskId);
    }

    public final void bindDownload(long taskId) {
        Intent start = new Intent(this, LanTransService.class);
        // The service is first started and then bound, so it is not tied only to this binding.
        start.setAction("SessionService.action.just.start");
        startService(start);
        Intent intent = new Intent(this, LanTransService.class);
        // The task id is appended to the action so each task gets its own Intent, and binding a
        // second task is not served by the binder of the first.
        intent.setAction(LanTransService.ACTION_BIND_DOWNLOAD + taskId);
        intent.putExtra("key.taskId", taskId);
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Logs in with the stored credentials of the PC, then starts the download; a login the PC
     * refuses shows a failure dialog.
     */
    public final void startDownload() {
        ILanDownloadTask task = service;
        // Returns without doing anything while the service is not connected; no error is shown.
        if (task == null) {
            logger.info("start cancel by service not bind");
            return;
        }
        LoadingDialog dialog = LoadingDialog.newInstance();
        // PrepareDownloadCallback both produces the result on the io thread and receives it on the
        // main thread. The loading dialog is handed to TaskDispatcher on subscribe and to
        // DialogDismissTask in doFinally, which runs on success, error or disposal alike.
        Disposable d = Single.create(new PrepareDownloadCallback(this, task))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new TaskDispatcher(0, this, dialog))
                .doFinally(new DialogDismissTask(dialog, 0))
                .subscribe(new PrepareDownloadCallback(this, task), new DownloadStateListener(this));
        disposables.add(d);
    }

    /**
     * While the download runs, posts the time every second so the progress is read again.
     */
    public final void updateTicker(boolean running) {
        if (running) {
            viewModel.start();
        } else {
            viewModel.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        // Also stops the ticker here, because when the screen closes the state observer that would
        // stop it no longer runs.
        updateTicker(false);
        // taskDir is null exactly when the task failed to load and onCreate returned before
        // registering, so this avoids unregistering a receiver that was never registered.
        if (viewModel.taskDir != null) {
            unregisterReceiver(stateReceiver);
        }
        if (bound) {
            unbindService(connection);
        }
    }
}
