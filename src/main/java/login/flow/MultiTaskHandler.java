/*
 * Serves four unrelated callbacks, chosen by which interface method the caller invokes; the three
 * constructor arguments are cast to different types in each. The Observable path downloads a
 * task's resources type by type over SMB and emits progress, the Consumer path shows the wechat
 * login dialog, the Single path fetches an extract task and then its resource list, and the
 * LiveData path switches pay dialog layouts by payment state. A caller must pass arguments that
 * match the method it will use, or the casts throw ClassCastException.
 */
package login.flow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.ObservableOnSubscribe;

import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.service.lan.SmbDownloadTask;

import app.transfer.endextract.ConnectViewModel;
import app.transfer.net.CallbackDispatcher;
import app.transfer.net.LanCallback;
import app.transfer.net.TransMapper;
import app.transfer.net.TransSession;
import dialog.LoadingDialog;
import model.TransResourceType;
import storage.TransResourceDir;
import storage.TransTaskDir;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jcifs.CIFSContext;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

public final class MultiTaskHandler implements io.reactivex.functions.Consumer, ObservableOnSubscribe, Observer, SingleOnSubscribe {
    public final Object source;
    public final Object target;
    public final Object payload;

    public MultiTaskHandler(Object source, Object target, Object payload) {
        this.source = source;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Expects source SmbDownloadTask, target AtomicReference and payload CIFSContext; types are
     * handled in TransResourceType declaration order, and each one publishes its TypeProgress into
     * progressRef before its sizes are counted.
     */
    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        SmbDownloadTask task = (SmbDownloadTask) this.source;
        AtomicReference progressRef = (AtomicReference) this.target;
        CIFSContext ctx = (CIFSContext) this.payload;
        TransResourceDir resourceDir = task.taskInfo;
        try {
            for (TransResourceType type : TransResourceType.values()) {
                TransData transData = resourceDir.resource.getData(type);
                TypeProgress progress = TypeProgress.from(transData);
                progressRef.set(progress);

                long done = transData.getFinishedSize();
                long total = transData.getTotalSize();
                int count = transData.getCount();
                // Bytes already finished are credited to both the progress and the task first, so
                // a resumed transfer starts from them.
                progress.addSize(done);
                task.addDownloaded(done);

                // A type with no total or no items emits progress only when some bytes were
                // already done; with done 0 it emits nothing.
                if (total <= 0 || count <= 0) {
                    if (done > 0) emitter.onNext(progress);
                } else if (TransResourceType.media.equals(type)) {
                    task.downloadMedias(emitter, progress, resourceDir.getMedia(), ctx);
                } else if (TransResourceType.file.equals(type)) {
                    task.downloadFiles(emitter, progress, resourceDir.getFiles(), ctx);
                } else {
                    // Other types are not transferred: each of the count items is added with size
                    // 0, and the rest of the total is credited to both the progress and the task.
                    for (int i = 0; i < count; i++) {
                        progress.addItem(0L, false);
                    }
                    // For example, total 500 and done 200 adds 300, bringing the progress to 500.
                    progress.addSize(total - done);
                    task.addDownloaded(total - done);
                    emitter.onNext(progress);
                }
                // Here cancellation is checked after each type; a disposed emitter returns without
                // onComplete.
                if (emitter.isDisposed()) {
                    return;
                }
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
            // An auth failure broadcasts to this app's package with the task id and a text chosen
            // by the exception message: unknown user or bad password, else a generic shared-login
            // error.
            if (e instanceof SmbAuthException) {
                LanTransService.DownloadHost host = (LanTransService.DownloadHost) task.host;
                // A null message becomes empty so contains() cannot throw.
                if (err == null) err = "";
                String msg = err.contains("unknown user name or bad password") ? "未知用户或密码错误" : "共享用户登录错误";
                Intent intent = new Intent("LanTransService.broad.download.auth.fail");
                Context context = host.service;
                intent.setPackage(context.getPackageName());
                intent.putExtra("key.taskId", task.taskId);
                intent.putExtra("key.msg", msg);
                context.sendBroadcast(intent);
            } else if (e instanceof SmbException) {
                // Only connection failures are broadcast; other SmbExceptions go on to onError
                // alone.
                if (err != null && err.contains("Failed to connect")) {
                    int idx = err.lastIndexOf("/");
                    // Text after the last slash is taken as the server only when the slash is
                    // neither first nor last; a message without a slash gives null and the generic
                    // connect text.
                    String server = idx > 0 && idx + 1 < err.length() ? err.substring(idx + 1) : null;
                    LanTransService.DownloadHost host = (LanTransService.DownloadHost) task.host;
                    String msg = TextUtils.isEmpty(server) ? "设备连接失败，请检查IP地址" : "IP地址(" + server + ")连接失败";
                    Intent intent = new Intent("LanTransService.broad.download.fail");
                    Context context = host.service;
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("key.taskId", task.taskId);
                    intent.putExtra("key.msg", msg);
                    context.sendBroadcast(intent);
                }
            }
            // Every caught exception, broadcast or not, reaches onError unless the emitter is
            // already disposed, in which case it is only logged.
            if (emitter.isDisposed()) {
                task.logger.warn("trans work has canceled", e);
            } else {
                emitter.onError(e);
            }
        }
    }

    /**
     * Success step of the wechat login, run on the main thread: source is LoginActivity, target
     * LoadingDialog, and payload the AtomicBoolean shared with TaskDispatcher; the dialog is shown
     * first, and the flag then records it.
     */
    @Override
    public final void accept(Object input) {
        FragmentActivity activity = (LoginActivity) this.source;
        DialogFragment loadingDialog = (LoadingDialog) this.target;
        AtomicBoolean running = (AtomicBoolean) this.payload;
        String rawData = (String) input;
        loadingDialog.show(activity.getSupportFragmentManager(), "WxLogin");
        running.set(true);
    }

    /**
     * Source is ConnectViewModel, target TransSession and payload the task key. Both requests
     * block the subscribing thread in turn, because CallbackDispatcher needs the extract result to
     * build the TransTaskDir; a failure thrown by blockingGet leaves before onSuccess.
     */
    @Override
    public final void subscribe(io.reactivex.SingleEmitter emitter) {
        ConnectViewModel vm = (ConnectViewModel) this.source;
        TransSession session = (TransSession) this.target;
        String taskKey = (String) this.payload;
        vm.logger.info("extract start begin.");
        io.reactivex.Single extractRequest = session.requestAsync("/extract/task", taskKey);
        TransTask extractResult = (TransTask) new io.reactivex.internal.operators.single.SingleMap<>(extractRequest, new TransMapper(0)).blockingGet();
        io.reactivex.Single resourceRequest = session.requestAsync("/load/trans-resource", null);
        io.reactivex.internal.operators.single.SingleMap resourceResponse = new io.reactivex.internal.operators.single.SingleMap<>(resourceRequest, new TransMapper(1));
        io.reactivex.internal.operators.single.SingleDoOnSuccess checkedResponse = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(resourceResponse, new LanCallback(1));
        TransTaskDir taskDir = (TransTaskDir) new io.reactivex.internal.operators.single.SingleMap<>(checkedResponse,
                new CallbackDispatcher(0, session, extractResult)).blockingGet();
        emitter.onSuccess(taskDir);
    }

    /**
     * Source is VipPayDialog, and target and payload are the pay and check layouts. waitingPay
     * shows only the pay layout and checking only the check layout; complete notifies the host
     * activity if it implements PayCallback, then closes the dialog either way, and other states
     * change nothing.
     */
    @Override
    public final void onChanged(Object input) {
        com.quavetia.app.transfer.page.uc.vip.VipPayDialog root = (com.quavetia.app.transfer.page.uc.vip.VipPayDialog) this.source;
        View payLayout = (View) this.target;
        View checkLayout = (View) this.payload;
        com.quavetia.app.transfer.page.uc.vip.PayViewModel.PayState payState = (com.quavetia.app.transfer.page.uc.vip.PayViewModel.PayState) input;
        if (com.quavetia.app.transfer.page.uc.vip.PayViewModel.PayState.waitingPay.equals(payState)) {
            payLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
        } else if (com.quavetia.app.transfer.page.uc.vip.PayViewModel.PayState.checking.equals(payState)) {
            payLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
        } else if (com.quavetia.app.transfer.page.uc.vip.PayViewModel.PayState.complete.equals(payState)) {
            FragmentActivity top = root.requireActivity();
            if (top instanceof com.quavetia.app.transfer.page.uc.vip.VipPayDialog.PayCallback) {
                ((com.quavetia.app.transfer.page.uc.vip.VipPayDialog.PayCallback) top).onPayComplete();
            }
            root.close();
        }
    }
}
