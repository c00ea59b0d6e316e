/*
 * Packs many unrelated RxJava callbacks into one class: the kind fixed at construction picks a
 * switch branch in accept, apply, run or the Single subscribe, and each branch casts target,
 * payload and the incoming value to the types it expects. Branches cover queueing requests,
 * recording found LAN hosts, showing dialogs, saving a received task to disk and database,
 * importing call logs, listing folders, running a payment, finishing file transfers and pushing
 * progress. A kind with no case in the method being called falls to that method's default branch.
 * The ObservableOnSubscribe subscribe ignores kind and always runs the LAN host scan.
 */
package app.transfer.net;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.alipay.sdk.app.PayTask;
import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.TransEndSummary;
import com.quavetia.app.transfer.bo.trans.TaskProgress;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.bo.trans.contact.ItemComparator;
import com.quavetia.app.transfer.db.entity.LanDeviceItem;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.service.lan.UploadSession;
import com.quavetia.app.transfer.service.lan.SmbDownloadTask;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import app.App;
import app.StorageDirs;
import app.apk.select.ApkSelectFragment;
import app.transfer.calllog.CallLogImportViewModel;
import app.transfer.calllog.CallLogInstallFragment;
import database.DbManager;
import dao.TransResultStore;
import dao.TransTaskStore;
import dialog.LoadingDialog;
import dialog.MessageDialog;
import app.transfer.dispatch.WebSocketSessionHandler;
import app.transfer.error.TransException;
import fileselect.FileSelectorViewModel;
import apk.install.ApkTransDismissListener;
import app.galravik.HostInfo;
import model.TransResourceType;
import app.lanscan.LanScanViewModel;
import app.transfer.task2.TaskViewModel;
import app.click3.TransferFile;
import app.click3.WriteHandler;
import storage.TransTaskDir;
import upload.LanTransStartFragment;
import util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import jcifs.NameServiceClient;
import jcifs.context.SingletonContext;

/**
 * Combined callback; {@code kind} selects which behaviour runs.
 */
public final class CallbackDispatcher implements Function, Action, Consumer, ObservableOnSubscribe, SingleOnSubscribe {
    /**
     * Chooses the branch in each callback method; it never changes after construction, so one
     * instance always runs the same behaviour.
     */
    public final int kind;

    /**
     * Cast per branch to the object the branch acts on, such as a view model, fragment, session or
     * file.
     */
    public final Object target;
    /**
     * Cast per branch to the extra data the branch needs, such as a request, dialog, task or
     * progress holder.
     */
    public final Object payload;

    /**
     * Builds the kind 7 callback used by run, with the session as target and the task view model
     * as payload.
     */
    public CallbackDispatcher(TaskViewModel task, TransSession session) {
        this.kind = 7;
        this.payload = task;
        this.target = session;
    }

    public CallbackDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            // Runs on the result of an extra save: true queues the request as a non-urgent write
            // task, and false does nothing.
            case 2:
                WebSocketSessionHandler webSocketSessionHandler = (WebSocketSessionHandler) target;
                Request request = (Request) payload;
                Boolean success = (Boolean) obj;
                if (success) {
                    boolean addSuccess = true;
                    WriteHandler writeHandler = webSocketSessionHandler.queueHandler;
                    // A closed write handler takes no more tasks, so the request is dropped and
                    // the log shows false.
                    if (writeHandler.closed) {
                        addSuccess = false;
                    } else {
                        writeHandler.queue.addLast(new WriteHandler.WriteTask(request, false));
                    }
                    Log.d("i", "add request after extra save complete: " + addSuccess);
                }
                break;

            // Each host found by the scan is appended, the live count is updated from the list
            // size, and a row is saved keyed by the LAN key with the current time.
            case 5:
                LanScanViewModel lanScanViewModel = (LanScanViewModel) target;
                String lanKey = (String) payload;

                HostInfo hostInfo = (HostInfo) obj;
                lanScanViewModel.hosts.addLast(hostInfo);
                lanScanViewModel.hostCount.setValue(lanScanViewModel.hosts.size());
                //添加到数据库
                {
                    LanDeviceItem item = new LanDeviceItem();
                    item.setLanKey(lanKey);
                    item.setHostAddress(hostInfo.address);
                    item.setName(hostInfo.name);
                    item.setIpv4(hostInfo.isIpv4);
                    item.setUpdateTime(System.currentTimeMillis());
                    DbManager.Holder.INSTANCE.daoSession.getLanDeviceItemDao().save(item);
                }
                break;

            // Only shows the connecting dialog; the incoming value is not used.
            case 6:
                LanTransStartFragment thiz = (LanTransStartFragment) target;
                LoadingDialog dialog = (LoadingDialog) payload;
                dialog.show(thiz.getParentFragmentManager(), "connecting");
                break;

            // Error handler for loading the app list: the throwable is not shown, and the dialog's
            // dismiss listener is built from the activity with mode 2.
            case 9:
                ApkSelectFragment fragment = (ApkSelectFragment) target;
                ApkTransActivity activity = (ApkTransActivity) payload;
                Throwable throwable = (Throwable) obj;
                MessageDialog messageDialog = MessageDialog.newInstance(0, "加载应用列表失败");
                messageDialog.dismissListener = new ApkTransDismissListener(activity, 2);
                messageDialog.show(fragment.getParentFragmentManager(), "error");
                break;

            // Shows the purchase loading dialog on the activity's fragment manager; the incoming
            // value is not used.
            case 12:
                VipPurchaseActivity vipActivity = (VipPurchaseActivity) target;
                LoadingDialog loadingDialog = (LoadingDialog) payload;
                loadingDialog.show(vipActivity.getSupportFragmentManager(), "BuyLoading");
                break;

            // Error handler for an SMB download: the last captured progress, if any, is pushed to
            // the task holder with the flag set to true.
            default:
                SmbDownloadTask smbDownloadTask = (SmbDownloadTask) target;
                AtomicReference<TypeProgress> reference = (AtomicReference<TypeProgress>) payload;
                Throwable throwable1 = (Throwable) obj;
                TypeProgress progress = reference.get();
                if (progress != null) {
                    smbDownloadTask.taskHolder.updateProgress(progress, true);
                }
                break;
        }
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        switch (kind) {
            // Stores a received resource as a new local task, picking a free directory named by a
            // timestamp and saving it before returning the loaded task.
            case 0:
                TransSession session = (TransSession) target;
                TransTask mdlTask = (TransTask) payload;
                TransResource resource = (TransResource) obj;

                //根据时间戳不停重试
                long pathTime = mdlTask.getTaskTime() + 1;
                while (true) {
                    pathTime--;
                    StorageDirs dirs = App.AppContainerHolder.INSTANCE.storageDirs;
                    File taskDir = new File(dirs.taskDir, Long.toString(pathTime));
                    // An existing directory belongs to another task, so the next lower timestamp
                    // is tried.
                    if (taskDir.exists()) {
                        continue;
                    }
                    File resDir = new File(taskDir, "res");
                    // Both the task directory and its res subdirectory must be created before
                    // anything is written into them.
                    if (taskDir.mkdir() && resDir.mkdir()) {
                        //创建进度文件
                        TransTaskDir.saveProgress(taskDir, new TaskProgress());

                        //保存meta
                        FileUtils.writeStringToFile(new File(resDir, "meta.json"), TransTaskDir.gson.toJson(resource));

                        // 保存到数据库
                        mdlTask.setId(null);
                        // The id is cleared and src set to false before the save, and pathTime
                        // records the directory just created so the task row and folder match.
                        mdlTask.setSrc(false);
                        mdlTask.setPathTime(pathTime);
                        mdlTask.setUpdateTime(System.currentTimeMillis());
                        TransTaskStore.dao().save(mdlTask);
                        TransTaskDir saved;
                        // Building the task directory object can fail with a TransException; it is
                        // wrapped so the stream gets a plain Exception.
                        try {
                            saved = new TransTaskDir(mdlTask);
                        } catch (TransException e) {
                            throw new Exception("保存失败", e);
                        }
                        Log.d("g", "save task success.");
                        // The session keeps the saved task so later requests in the same session
                        // work on it.
                        session.task = saved;
                        return saved;
                    }
                    // Creation failed, so the partial directory is removed and the loop moves on
                    // to the next lower timestamp.
                    TransTaskDir.LOG.warn("create res dir fail: " + taskDir.getPath());
                    FileUtils.deleteRecursively(taskDir);
                }

            // Writes a batch of call logs to the system call log, records one result per entry,
            // and returns whether the batch went in.
            default:
                CallLogInstallFragment fragment = (CallLogInstallFragment) target;
                ContentResolver resolver = (ContentResolver) payload;
                List<CallLogInfo> results = (List<CallLogInfo>) obj;

                CallLogImportViewModel viewModel = fragment.viewModel;
                long taskId = viewModel.transferTask.task.getId();
                String dataType = TransResourceType.callLog.name();
                // One flag covers the whole batch, so every entry is marked with the same outcome.
                boolean isSuccess = false;
                try {
                    ArrayList<ContentProviderOperation> array = new ArrayList<>();
                    for (int i = 0; i < results.size(); i++) {
                        array.add(results.get(i).toInsertOperation());
                    }

                    // Inserts all entries in one batch under the call log authority.
                    ContentProviderResult[] providerResults = resolver.applyBatch(CallLog.AUTHORITY, array);
                    // A result count that differs from the input size counts as a failure, as does
                    // any exception from the batch.
                    if (providerResults.length != results.size()) {
                        throw new IllegalStateException("保存通话记录异常");
                    }
                    isSuccess = true;
                } catch (Exception ignored) {
                }
                ArrayList<TransResult> saveList = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    String index = results.get(i).getIndex();
                    // A result left from an earlier failed attempt is taken out of the failed map
                    // and reused, so one index keeps one result row.
                    TransResult transResult = viewModel.failedResults.remove(index);
                    if (transResult == null) {
                        transResult = new TransResult();
                        transResult.setTaskId(taskId);
                        transResult.setDataType(dataType);
                        transResult.setSrcIndex(index);
                    }

                    transResult.setSuccess(isSuccess);
                    saveList.add(transResult);
                }
                // Saves all results in one transaction before the in-memory maps change.
                TransResultStore.dao().saveInTx(saveList);

                // Each result goes into the success or failed map by its source index, so a
                // retried entry that succeeds moves from failed to success.
                ConcurrentHashMap<String, TransResult> destMap = isSuccess ? viewModel.successResults : viewModel.failedResults;
                for (TransResult item : saveList) {
                    destMap.put(item.getSrcIndex(), item);
                }

                // The done count is the total number of successes so far, not just those in this
                // batch; postValue allows this to run off the main thread.
                viewModel.doneCount.postValue(viewModel.successResults.size());
                return isSuccess;
        }
    }

    @Override
    public final void subscribe(SingleEmitter resultCallback) throws Exception {
        switch (kind) {
            // Lists the visible children of a folder, records an item count for each subfolder and
            // emits the list sorted.
            case 11:
                FileSelectorViewModel viewModel = (FileSelectorViewModel) target;
                File parent = (File) payload;

                ArrayList<File> subFiles = FileSelectorViewModel.listVisibleFiles(parent);
                for (File item : subFiles) {
                    if (item.isDirectory()) {
                        ArrayList<File> files = FileSelectorViewModel.listVisibleFiles(item);
                        // Counts only a subfolder's direct visible children, one level deep.
                        viewModel.folderItemCounts.put(item, files.size());
                    }
                }
                // Sorted after the counts are taken, so sorting does not affect which folders are
                // counted.
                Collections.sort(subFiles, new ItemComparator(2));

                resultCallback.onSuccess(subFiles);
                break;

            // Runs the payment with the order info from the buy response and maps the returned
            // status to a boolean or an error.
            default:
                Activity act = (Activity) target;
                String orderInfo = ((BuyResponse) payload).getOrderInfo();
                PayTask task = new PayTask(act);
                // payV2 blocks until the payment flow returns, so this must run off the main
                // thread.
                Map<String, String> result = task.payV2(orderInfo, true);

                String resultStatus = null;
                String memo = null;
                // With a null map the status stays null, which matches no known code and so throws
                // with a null message.
                if (result != null) {
                    for (String key : result.keySet()) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = result.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            String resultData = result.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            memo = result.get(key);
                        }
                    }
                }
                boolean success;
                // Status 9000 gives true and 6001 gives false; any other status, including none,
                // throws with the memo text.
                if (TextUtils.equals(resultStatus, "9000")) {
                    success = true;
                } else {
                    if (TextUtils.equals(resultStatus, "6001")) {
                        success = false;
                    } else {
                        if (TextUtils.equals(resultStatus, "4000")) {
                            throw new Exception(memo);
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            throw new Exception(memo);
                        } else {
                            throw new Exception(memo);
                        }
                    }
                }

                resultCallback.onSuccess(success);
                break;
        }
    }

    @Override
    public final void run() throws IOException {
        switch (kind) {
            // Finishes a received file: closes its output stream if still open, renames the temp
            // file to its final name and attaches it to the request.
            case 1:
                TransferFile t = (TransferFile) target;
                Request request = (Request) payload;
                FileOutputStream output = t.output;
                // The stream is closed before the rename so all buffered bytes are on disk first.
                if (output != null && output.getChannel().isOpen()) {
                    t.output.close();
                    t.output = null;

                }
                File tempFile = t.tempFile;
                File formulaFile = t.formulaFile;
                // A failed rename throws, so the request never gets a file that was not moved.
                if (!tempFile.renameTo(formulaFile)) {
                    Log.e("d", "save file fail: " + tempFile.getPath());
                    throw new IOException("rename tmp fail");
                }
                request.setExtraFile(formulaFile);
                break;

            // Cleans up a binary stream by id: removes and releases its pending request, and
            // removes its emitter.
            case 3:
                WebSocketSessionHandler webSocketSessionHandler = (WebSocketSessionHandler) target;
                String streamId = (String) payload;
                Request rq = webSocketSessionHandler.pendingRequests.remove(streamId);
                if (rq != null) {
                    rq.release();
                }
                webSocketSessionHandler.binaryEmitters.remove(streamId);
                break;

            // Tells the peer the transfer ended, sending the failure count and processed size from
            // the task.
            case 7:
                TaskViewModel thiz = (TaskViewModel) payload;
                TransSession session = (TransSession) target;
                try {
                    TransEndSummary summary = new TransEndSummary();
                    summary.setCountFail(thiz.taskDir.task.getCountFail());
                    summary.setSizeProcessed(thiz.taskDir.task.getSizeProcessed());

                    Single<String> requestObservable = session.requestAsync("/notify/end", BaseNettyHandler.gson.toJson(summary));
                    TransCallback callback = new TransCallback(1);
                    // blockingGet holds the calling thread until the reply comes; any failure,
                    // including a timeout or error reply, is only logged.
                    boolean b = (Boolean) requestObservable.map(callback).blockingGet();
                    TaskViewModel.LOG.debug("trans notify end : " + b);
                } catch (Exception e) {
                    TaskViewModel.LOG.debug("trans notify end fail");
                }
                break;

            // Removes a leftover temp file for an app.
            case 8:
                File file = (File) target;
                AppInfo appInfo = (AppInfo) payload;
                if (file.delete()) {
                    TaskViewModel.LOG.warn("temp delete success, maybe rename fail: " + appInfo.getName());
                }
                break;

            // Completion handler for an upload: pushes the last captured progress, if any, to the
            // transfer with the flag set to true.
            default:
                UploadSession lanTask = (UploadSession) target;
                AtomicReference<TypeProgress> reference = (AtomicReference<TypeProgress>) payload;
                TypeProgress progress = reference.get();
                if (progress != null) {
                    lanTask.transfer.updateProgress(progress, true);
                }
                break;
        }
    }

    /**
     * Looks up each address in turn with the shared name service client, emits each host that
     * answers, posts progress after every address, then completes.
     */
    @Override
    public final void subscribe(ObservableEmitter emitter) {
        LanScanViewModel scanViewModel = (LanScanViewModel) target;
        List<Inet4Address> addressList = (List<Inet4Address>) payload;
        final NameServiceClient nameServiceClient = SingletonContext.getInstance().getNameServiceClient();

        int totalHosts = addressList.size();
        for (int i = 0; i < addressList.size(); i++) {
            // Checked before each lookup so disposal stops the scan without starting another
            // query.
            if (emitter.isDisposed()) {
                return;
            }

            HostInfo info = null;
            // A failed lookup is treated like no answer: nothing is emitted but progress still
            // advances.
            try {
                info = LanScanViewModel.queryHost(nameServiceClient, addressList.get(i));
            } catch (Exception ignore) {
                //直接忽略
            }

            // Checked again after the lookup, which may take a while, so nothing is emitted after
            // disposal.
            if (emitter.isDisposed()) {
                return;
            }

            if (info != null) {
                emitter.onNext(info);
            }

            // Fraction of addresses done; for 4 addresses the posted values are 0.25, 0.5, 0.75
            // and 1.0.
            float doneProgress = (i + 1f) / totalHosts;
            scanViewModel.progress.postValue(doneProgress);
        }

        // With no addresses the loop never posts, so progress is set to 1 here to show the scan
        // finished.
        if (totalHosts == 0) {
            scanViewModel.progress.postValue(1f);
        }

        emitter.onComplete();
    }
}
