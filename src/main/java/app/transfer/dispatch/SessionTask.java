package app.transfer.dispatch;

import android.os.Bundle;

import com.google.gson.Gson;
import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.lib.app.bo.PermissionItem;

import java.io.File;
import java.util.List;

import app.click3.WriteHandler;
import app.permission.PermissionActivity;
import app.permission.PermissionHolder;
import app.transfer.error.DisconnectedException;
import app.transfer.net.TransSession;
import app.transfer.task2.ResMetaSaveAction;
import app.transfer.task2.TaskViewModel;
import dialog.PermissionRequestDialog;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import model.TransResourceType;
import storage.TransResourceDir;

/**
 * A task on a session or a screen; the type of the first argument picks the job:
 * a WebSocketSessionHandler sends a binary request (rid, request), a TaskViewModel fetches the list
 * of one resource type in a receive run (session, store), a PermissionActivity shows the dialog
 * that asks for the denied permissions (all items, denied items).
 */
public final class SessionTask implements ObservableOnSubscribe, Consumer, SingleOnSubscribe {

    public final Object target;
    public final Object first;
    public final Object second;

    public SessionTask(Object target, Object first, Object second) {
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * The payload of the answer arrives through the emitter kept under the request's rid; on a
     * closed session the emitter fails at once.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) {
        WebSocketSessionHandler handler = (WebSocketSessionHandler) target;
        String rid = (String) first;
        Request request = (Request) second;
        handler.binaryEmitters.put(rid, emitter);
        handler.pendingRequests.put(rid, request);
        handler.queueHandler.queue.addLast(new WriteHandler.WriteTask(request, true));
        // a channel that closed before the emitter was kept is not failed by its close listener
        if (!handler.isConnected()) {
            emitter.tryOnError(new DisconnectedException());
        }
    }

    /**
     * Downloads the list file of the progress's type. Contacts, call logs and SMS are complete
     * with their list; apps, media and files still fetch their items afterwards.
     */
    @Override
    public void accept(Object o) {
        TaskViewModel viewModel = (TaskViewModel) target;
        TransSession session = (TransSession) first;
        TransResourceDir store = (TransResourceDir) second;
        TypeProgress progress = (TypeProgress) o;
        TransResourceType type = progress.getResourceType();
        TransData data = store.resource.getData(type);
        if (data == null || progress.getTotal() == 0) {
            return;
        }
        File listFile = store.listFile(type);
        File tmpFile = new File(store.dir, listFile.getName() + ".tmp");
        String path = (String) Single.create(new ResMetaSaveAction(viewModel, tmpFile, session, type, listFile, data))
                .blockingGet();
        TaskViewModel.LOG.info("res list saved: " + path);
        progress.addSize(data.getListSize());
        if (TransResourceType.contact.equals(type) || TransResourceType.callLog.equals(type)
                || TransResourceType.sms.equals(type)) {
            for (int i = 0; i < progress.getTotal(); i++) {
                progress.markItem(0L, true);
            }
            progress.addSize(data.getSize());
            viewModel.addBytes(data.getSize());
        }
    }

    @Override
    public void subscribe(SingleEmitter emitter) {
        PermissionActivity activity = (PermissionActivity) target;
        List<PermissionItem> denied = (List<PermissionItem>) second;
        activity.pendingRequest = new PermissionActivity.PermissionRequest(activity.logger, denied, emitter);
        // The dialog says what is asked and why; its buttons ask the system (app.click2.ClickDispatcher
        // 23, app.click.ClickDispatcher 27), whose answer comes to the activity as request 2222.
        PermissionRequestDialog dialog = new PermissionRequestDialog();
        Bundle args = new Bundle();
        args.putString("K.permissions", new Gson().toJson(denied));
        dialog.setArguments(args);
        dialog.callback = new PermissionHolder(activity);
        dialog.show(activity.getSupportFragmentManager(), "PermissionRequest");
    }
}
