/*
 * Puts several small reactive callbacks behind one class: kind selects the branch in accept and
 * run, and target and arg carry the objects that branch casts. accept shows loading or error
 * dialogs. run does cleanup: it dismisses a dialog, tears down a connection subscription, saves
 * final download progress or drops a pending login. apply always treats target and arg as a
 * file-selector view model and a folder, and subscribe always treats them as an SMS list view
 * model and an output file; neither reads kind. A kind or argument pair that does not match its
 * branch fails with ClassCastException.
 */
package callback;

import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.service.lan.SmbDownloadTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

import apk.install.ApkTaskInstallFragment;
import apk.install.ApkTransDismissListener;
import connect.LanConnector;
import dialog.LoadingDialog;
import dialog.MessageDialog;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleEmitter;
import fileselect.FileSelectorViewModel;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Action;
import io.reactivex.SingleOnSubscribe;
import app.transfer.smssave.SmsDateComparator;
import app.transfer.smssave.SmsListViewModel;
import wxapi.LoginSession;
import wxapi.WxApiManager;

public final class TaskDispatcher implements Consumer, Action, Function, SingleOnSubscribe {
    /**
     * accept handles kinds 0, 3, 4 and default, and run handles kinds 1, 2, 8 and default. Any
     * other value in either method falls to that method's default branch.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                LanDownloadActivity lanDownloadActivity = (LanDownloadActivity) target;
                LoadingDialog loadingDialog = (LoadingDialog) arg;
                loadingDialog.show(lanDownloadActivity.getSupportFragmentManager(), "connecting");
                break;
            case 3:
                ApkTaskInstallFragment apkTaskInstallFragment = (ApkTaskInstallFragment) target;
                ApkTransActivity apkTransActivity = (ApkTransActivity) arg;
                MessageDialog messageDialog = MessageDialog.newInstance(0L, "加载应用列表失败");
                // Closing the error message hands control to ApkTransDismissListener kind 0 with
                // the APK activity.
                messageDialog.dismissListener = new ApkTransDismissListener(apkTransActivity, 0);
                messageDialog.show(apkTaskInstallFragment.getParentFragmentManager(), "error");
                break;
            case 4:
                FileSelectorActivity fileSelectorActivity = (FileSelectorActivity) target;
                LoadingDialog loadingDialog2 = (LoadingDialog) arg;
                loadingDialog2.show(fileSelectorActivity.getSupportFragmentManager(), "LoadRoot");
                break;
            default:
                VipPurchaseActivity vipPurchaseActivity = (VipPurchaseActivity) target;
                LoadingDialog loadingDialog3 = (LoadingDialog) arg;
                loadingDialog3.show(vipPurchaseActivity.getSupportFragmentManager(), "SkuLoading");
                break;
        }
    }

    @Override
    public final Object apply(Object obj) {
        FileSelectorViewModel fileSelectorViewModel = (FileSelectorViewModel) this.target;
        File file = (File) this.arg;
        List list = (List) obj;
        // Counts how many of the folder's entries are already selected, e.g. 5 entries with 2 of
        // them in selectedFiles gives 2.
        int size = 0;
        for (File file2 : (List<File>) list) {
            if (fileSelectorViewModel.selectedFiles.contains(file2)) {
                size++;
            }
        }
        FolderDisplay folderDisplay = new FolderDisplay(file, list);
        // itemCount publishes the stack depth after this push, and currentFolder is set last to
        // the folder just pushed.
        fileSelectorViewModel.pathStack.addLast(folderDisplay);
        fileSelectorViewModel.counter = size;
        fileSelectorViewModel.itemCount.setValue(fileSelectorViewModel.pathStack.size());
        fileSelectorViewModel.currentFolder.setValue(folderDisplay);
        // Always TRUE; the result only signals that the folder was opened.
        return Boolean.TRUE;
    }

    @Override
    public final void subscribe(SingleEmitter resultCallback) {
        SmsListViewModel smsListViewModel = (SmsListViewModel) this.target;
        File file = (File) this.arg;
        // Writes the SMS list as an Excel-style CSV, and try-with-resources closes the printer and
        // its FileWriter when the block ends.
        try (CSVPrinter cSVPrinter = new CSVPrinter(new FileWriter(file), CSVFormat.EXCEL)) {
            // Sorting a copy leaves the order of the view model's own list unchanged.
            ArrayList arrayList = new ArrayList<>(smsListViewModel.items);
            Collections.sort(arrayList, new SmsDateComparator(0));
            cSVPrinter.printRecord("类型", "时间", "发/收件人", "内容");
            for (SmsData smsData : (ArrayList<SmsData>) arrayList) {
                smsData.writeTo(cSVPrinter);
            }
            // Emits the number of messages written, not counting the header row. An IOException
            // from opening or writing is reported through onError instead.
            resultCallback.onSuccess(arrayList.size());
        } catch (IOException e) {
            resultCallback.onError(e);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                AtomicBoolean atomicBoolean = (AtomicBoolean) target;
                LoadingDialog loadingDialog = (LoadingDialog) arg;
                // The dialog is dismissed only if the shared flag is set when the action runs.
                if (atomicBoolean.get()) {
                    loadingDialog.dismiss();
                }
                break;
            case 2:
                LanConnector lanConnector = (LanConnector) target;
                Disposable disposable = (Disposable) arg;
                // Disposes the old subscription before clearing the field and the state, so
                // refresh starts again from a clean state.
                disposable.dispose();
                lanConnector.subscription = null;
                lanConnector.clearState();
                lanConnector.refresh();
                break;
            case 8:
                SmbDownloadTask smbDownloadTask = (SmbDownloadTask) target;
                AtomicReference atomicReference = (AtomicReference) arg;
                TypeProgress progress = (TypeProgress) atomicReference.get();
                smbDownloadTask.logger.info("dispose in size progress: " + (progress != null ? progress.describe() : null));
                // Stores the last recorded progress with save true, so the task keeps the final
                // value on dispose. A null progress is only logged.
                if (progress != null) {
                    smbDownloadTask.taskHolder.updateProgress(progress, true);
                }
                break;
            default:
                WxApiManager wxApiManager = (WxApiManager) target;
                LoginSession loginSession = (LoginSession) arg;
                // Removes the login session's entry, keyed by its state, from the pending map.
                wxApiManager.pendingLogins.remove(loginSession.state);
                break;
        }
    }

    public TaskDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.target = first;
        this.arg = second;
    }
}
