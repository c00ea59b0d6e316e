package app.transfer.dispatch;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.PointLandData;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.db.entity.TransTask;

import java.util.List;
import java.util.concurrent.Callable;

import app.apk.select.ApkSelectFragment;
import app.transfer.net.BaseNettyHandler;
import app.transfer.net.TransSession;
import app.transfer.task2.TaskViewModel;
import client.TransClient;
import errors.TransError;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import model.TransResourceType;
import storage.TransResourceDir;
import storage.TransTaskDir;

/**
 * Combined task callback; {@code kind} selects the branch, and each kind fixes the types of target
 * and payload.
 */
public final class TaskDispatcher implements Action, Function, Callable, Consumer {

    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public TaskDispatcher(Object target, int kind) {
        this(kind, target, null);
    }

    /**
     * Kind 0: a text request has ended (answered, failed or timed out); its rid is dropped from the
     * session's pending requests and emitters.
     */
    @Override
    public void run() {
        WebSocketSessionHandler handler = (WebSocketSessionHandler) target;
        String rid = (String) payload;
        Request request = handler.pendingRequests.remove(rid);
        if (request != null) {
            request.release();
        }
        handler.responseEmitters.remove(rid);
    }

    /**
     * Kind 2: the progress record of one resource type for a receive run, counted from nothing.
     */
    @Override
    public Object apply(Object o) {
        TaskViewModel viewModel = (TaskViewModel) target;
        TransResourceDir store = (TransResourceDir) payload;
        TransResourceType type = (TransResourceType) o;
        TransData data = store.resource.getData(type);
        TypeProgress progress = data == null ? new TypeProgress(type, 0, 0L) : TypeProgress.from(data);
        viewModel.pageState.postValue(progress);
        return progress;
    }

    /**
     * Kind 1: connects to the picked point, reports this device, and binds the session to the task
     * being received again.
     */
    @Override
    public Object call() throws Exception {
        PointLandData landData = (PointLandData) target;
        TransTask task = (TransTask) payload;
        TransSession session = TransClient.open(landData.host, landData.land.port);
        try {
            // The report makes the sender bind its loaded task to this session.
            session.requestAsync("/report/client-dev", BaseNettyHandler.gson.toJson(DeviceInfo.local())).blockingGet();
            session.task = new TransTaskDir(task);
        } catch (Exception e) {
            session.closeChannel();
            // blockingGet wraps the sender's refusal (a TransError), which is passed on as it came,
            // so that its own message is shown.
            throw e.getCause() instanceof TransError ? (TransError) e.getCause() : e;
        }
        return session;
    }

    /**
     * Kind 10: the apps installed on this phone are loaded for the selection page.
     */
    @Override
    public void accept(Object o) {
        ApkSelectFragment fragment = (ApkSelectFragment) target;
        fragment.viewModel.appList.setValue((List) o);
    }
}
