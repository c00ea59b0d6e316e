/*
 * Hosts the sending-side page in one fragment slot: the new-transfer editor, or a task's send
 * page, chosen from the intent by reload. onCreate sets up the toolbar, the shared
 * UserLimitViewModel and the resource picker, binds the session service and registers the task
 * open/close receiver before the first page is shown; onDestroy undoes the receiver and the
 * binding. The bound session is published through the model's userData, and each broadcast becomes
 * a TransEvent in limitData, so pages learn of both by observing the model. When the picker
 * returns OK, the editor's task resource is reopened from storage and pushed to its live data.
 */
package com.quavetia.app.transfer.page.trans.start;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;

import account.AppEnvironment;
import app.result.ResultContract;
import app.transfer.edit.TransferEditActivity;
import app.transfer.error.TransException;
import app.transfer.ipc.SessionService;
import app.transfer.startedit.TransEditFragment;
import app.transfer.task.StartTaskFragment;
import app.ui.dialog.UserLimitViewModel;
import event.TransEvent;
import log.Logger;
import storage.TransResourceDir;
import views.ViewFinder;

/**
 * The sending side. "TransStartActivity.start.new" opens the resource editor for a new transfer;
 * an intent with "task.id" shows that task's send page. The activity binds the session service
 * for its pages and passes its task open and close broadcasts on as TransEvents.
 */
public class TransStartActivity extends AppCompatActivity {
    public static final Logger logger = new Logger(TransStartActivity.class.getSimpleName());

    public static final String ACTION_NEW = "TransStartActivity.start.new";
    public static final String ACTION_TASK = "TransStartActivity.load.task";

    public View toolbar;
    /**
     * Activity-scoped model shared by the pages; userData carries the session (null while unbound)
     * and limitData the latest task event.
     */
    public UserLimitViewModel sharedModel;
    /**
     * Picks the items of one resource type for the task being edited.
     */
    public ActivityResultLauncher<Object> resourcePicker;

    /**
     * Set on connect and cleared on disconnect, so getSession returns null until the service has
     * connected.
     */
    private SessionService session;
    /**
     * Whether bindService reported success; onDestroy unbinds only in that case.
     */
    private boolean bound;

    /**
     * Opens the send page of the task.
     */
    public static Intent newIntent(Context context, long taskId) {
        // reload shows the task page for any action other than ACTION_NEW, and this one is such an
        // action.
        Intent intent = new Intent(context, TransStartActivity.class);
        intent.setAction(ACTION_TASK);
        intent.putExtra("task.id", taskId);
        return intent;
    }

    /**
     * Delegates to newIntent, so both build an identical intent.
     */
    public static Intent createIntent(Context context, long taskId) {
        return newIntent(context, taskId);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // queryLocalInterface returns the service object itself when it lives in this process;
            // otherwise a proxy forwards each call over the binder.
            IInterface local = service.queryLocalInterface("com.quavetia.app.transfer.service.dl.ISessionService");
            session = local instanceof SessionService ? (SessionService) local : new SessionService.Stub.Proxy(service);
            // Pages observing userData receive the session as soon as it is connected.
            sharedModel.userData.setValue(session);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            session = null;
            // Observers receive null here and must stop using the session they held.
            sharedModel.userData.setValue(null);
        }
    };

    private final BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as -1 for the task and 0 for the resource time.
            long taskId = intent.getLongExtra("task.id", -1L);
            long resTime = intent.getLongExtra("res.time", 0L);
            // Any action other than close, which under this filter means the open action, maps to
            // open.
            TransEvent.Type type = "SessionService.action.notify.task.close".equals(intent.getAction())
                    ? TransEvent.Type.close : TransEvent.Type.open;
            // setValue must run on the main thread; a receiver registered without a handler has
            // onReceive called there.
            sharedModel.limitData.setValue(new TransEvent(type, taskId, resTime));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_trans_container, null, false);
        toolbar = ViewFinder.findChildViewById(root, R.id.toolbar);
        setContentView(root);
        ((CommonToolbar) toolbar).setupWith(this);
        // Created before the service is bound, because the connection callbacks write into it.
        sharedModel = new ViewModelProvider(this).get(UserLimitViewModel.class);
        PickContract pick = new PickContract();
        // The contract doubles as its own callback; registration has to happen here, before the
        // activity is started.
        resourcePicker = registerForActivityResult(pick, pick);

        Intent service = new Intent(this, com.quavetia.app.transfer.service.session.SessionService.class);
        service.setAction("SessionService.action.bind.service");
        // BIND_AUTO_CREATE creates the service if it is not running; the result is kept so
        // onDestroy only unbinds a binding that was made.
        bound = bindService(service, connection, BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter("SessionService.action.notify.task.open");
        filter.addAction("SessionService.action.notify.task.close");
        // On API 33 and up the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(taskReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(taskReceiver, filter);
        }
        // On recreation the restored page is kept rather than replaced.
        if (savedInstanceState == null) {
            reload();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in every onCreate, so it is unregistered here without a
        // check.
        unregisterReceiver(taskReceiver);
        if (bound) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // reload reads getIntent, so the new intent has to be stored first.
        setIntent(intent);
        reload();
    }

    /**
     * Shows the page the current intent asks for: the editor for a new transfer, else the task.
     */
    public final void reload() {
        Intent intent = getIntent();
        Fragment page;
        // A null intent, ACTION_TASK or any other action falls through to the task page.
        if (intent != null && ACTION_NEW.equals(intent.getAction())) {
            page = new TransEditFragment();
            page.setArguments(new Bundle());
            ((CommonToolbar) toolbar).setTitle(R.string.title_trans_send);
        } else {
            Bundle args = new Bundle();
            // Without an intent or without the extra the page receives task id -1.
            args.putLong("task.id", intent == null ? -1L : intent.getLongExtra("task.id", -1L));
            page = new StartTaskFragment();
            page.setArguments(args);
            ((CommonToolbar) toolbar).setTitle(R.string.title_trans_task);
        }
        // replace keeps a single page in fragment_root, under the tag PickContract looks up.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_root, page, "TransStartPage")
                .commit();
    }

    public final SessionService getSession() {
        return session;
    }

    /**
     * The signed-in user, or null.
     */
    public final User getLoginUser() {
        // Read from the app-wide environment holder on every call; nothing is cached here.
        return AppEnvironment.Holder.INSTANCE.getUser();
    }

    /**
     * The user the transfer is sent as: the signed-in one.
     */
    public final User getSelectedUser() {
        return getLoginUser();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes outright, so no page gets a chance to intercept it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the selection page of a resource type (as the editor page does) and, when it returns
     * OK, reloads the resource the editor shows.
     */
    final class PickContract extends ResultContract {
        @Override
        public Intent createIntent(androidx.activity.ComponentActivity context, Object input) {
            // The editor page's contract knows the selection page of every type; its intent does
            // not depend on the page instance.
            return new TransferEditActivity().new EditResultCallback().createIntent(context, input);
        }

        @Override
        public Object parseResult(Intent intent, int resultCode) {
            // Only RESULT_OK maps to true; cancel or any other code gives false, which onResult
            // ignores.
            return resultCode == Activity.RESULT_OK;
        }

        @Override
        public void onResult(Object output) {
            if (!Boolean.TRUE.equals(output)) {
                return;
            }
            // Uses the tag set by reload; if the task page is shown instead of the editor, nothing
            // is reloaded.
            Fragment page = getSupportFragmentManager().findFragmentByTag("TransStartPage");
            if (page instanceof TransEditFragment) {
                TransEditFragment editFragment = (TransEditFragment) page;
                try {
                    // The task is reopened by its time so the editor sees what the selection page
                    // saved; currentTask is replaced before setValue so observers already read the
                    // new task.
                    TransResourceDir res = TransResourceDir.open(editFragment.editor.currentTask.time);
                    editFragment.editor.currentTask = res;
                    editFragment.editor.resourceLiveData.setValue(res.resource);
                } catch (TransException e) {
                    logger.warn("reload resource fail");
                    Toast.makeText(TransStartActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
