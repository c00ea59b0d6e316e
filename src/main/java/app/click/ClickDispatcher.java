/*
 * Dispatches view clicks to one of thirty behaviours, chosen by an integer action code and applied
 * to a target object given at construction. onClick switches on the action, casts the target to
 * the type that branch expects, and runs that branch's work. The work ranges from dismissing
 * dialogs and forwarding button events to building RxJava pipelines for call log and contact
 * imports, SMS backup files, LAN downloads, phone binding, VIP orders and update downloads. The
 * pipeline branches move their remote or disk work onto the io scheduler and observe results on
 * the Android main thread. The two final fields are the only state, and branches share nothing
 * with each other.
 */
package app.click;

import account.UserDirs;
import actions.DownloadSource;
import actions.FinallyAction;
import alerts.VipAlertDialog;
import api.ApiClient;
import app.calllog2.CallLogSelectFragment;
import app.ui.binding.MediaItemBinding;
import browse.BrowseFragment;
import callbacks.UpdateConsumer;
import callbacks.UpdateResultConsumer;
import app.transfer.calllog.CallLogInstallFragment;
import app.transfer.calllog.CallLogImportViewModel;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import capture.CaptureRequest;
import confirm.ConfirmDialog;
import customer.CustomerDialogListener;
import com.quavetia.app.transfer.db.entity.TransResultDao;
import dialog.LoadingDialog;
import dialog.PermissionRequestDialog;
import app.transfer.error.TransException;
import app.transfer.startedit.TransEditFragment;
import fileselect.FileSelectorViewModel;
import app.filetype.FileTypes;
import grant.PermissionRequests;
import helpers.PayDialogListener;
import app.lan.pcbrowser.LanPcBrowserFragment;
import app.lan.pcbrowser.SelectionViewModel;
import log.Logger;
import mappers.OrderMapper;
import app.transfer.net.TransMapper;
import mediabo.PickerMedia;
import app.login.AuthCloseDelegate;
import app.login.OneKeyLogin;
import pay.PayType;
import permissions.DialogPermissionCallback;
import permissions.PermissionHost;
import phoneauth.PhoneAuthFragment;
import pickeradapter.MediaGridAdapter;
import pickerstate.PickerViewModel;
import preview.PickerFragment;
import preview.PreviewActionView;
import repo.DownloadRepository;
import repo.VipRepository;
import scan.ScanDialogListener;
import selector.FileSelectorV10ViewModel;
import app.transfer.ipc.SessionService;
import app.galravik.SmbFileInfo;
import app.transfer.smssave.FileRenameTask;
import app.transfer.smssave.SaveProgressObserver;
import app.transfer.smssave.SaveResultConsumer;
import app.transfer.smssave.SmsListViewModel;
import app.files.FileUris;
import callback.TaskDispatcher;
import io.reactivex.Single;
import app.transfer.smssave.SmsFileSaveFragment;
import storage.TransResourceDir;
import storage.TransTaskDir;
import callback.DialogDismissTask;
import app.transfer.task.StartTaskFragment;
import model.LoginPlatform;
import com.quavetia.app.transfer.page.sms.SmsCategory;
import model.TransResourceType;
import upgrade.DownloadCompleteAction;
import upgrade.UpdateErrorConsumer;
import update.UpdateViewModel;
import usercenter.BindErrorConsumer;
import usercenter.BindResultConsumer;
import user.settings.UserBindState;
import usercenter.BindSuccessConsumer;
import user.settings.RevokeAlertDialog;
import usercenter.StateUpdater;
import user.settings.UserDataViewModel;
import contact.install.ImportFailureConsumer;
import contact.install.ImportObserver;
import contact.install.MergeReadyObserver;
import contact.install.ContactInstallFragment2;
import app.vip.ui.PayAgreeDialog;
import vip.PayErrorConsumer;
import vip.PaySuccessConsumer;
import app.vip.ui.VipViewModel;
import wechat.WechatLoginFragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.snackbar.Snackbar;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsFilterPopup;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.transfer.page.uc.clear.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.customer.CustomerActivity;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPanelFragment;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.widget.InputEditor;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.PermissionItem;
import com.quavetia.lib.app.bo.app.UpdateData;
import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;



/**
 * One listener class serves many screens. The caller must pair each action code with a target of
 * the exact type that its case casts to; a mismatched pair fails with ClassCastException on the
 * first click, not at construction.
 */
public final class ClickDispatcher implements View.OnClickListener
{
    /**
     * Selects the switch branch in onClick. Values 0 to 28 have their own cases, and every other
     * value runs the default branch.
     */
    public final int action;

    /**
     * The object the chosen branch works on. It is held as Object and cast on each click, so its
     * real type must match the action code.
     */
    public final Object target;

    /**
     * Both fields are final, so one instance always runs the same branch on the same target.
     */
    public ClickDispatcher(Object target, int action)
    {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        // Each case reads the target afresh on every click. No result is cached between clicks, so
        // the current state of the target view model decides the outcome.
        switch (this.action)
        {
            case 0:
            {
                // The dialog is dismissed before its listener runs. The listener therefore sees a
                // closing dialog and gets the DialogInterface from getDialog() with
                // BUTTON_POSITIVE.
                TaskDeleteDialog dialog = ((TaskDeleteDialog) this.target);
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.onConfirmListener;
                if (listener != null)
                {
                    listener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
            }
            break;

            case 1:
            {
                LanAuthWidget widget = ((LanAuthWidget) this.target);
                MediaItemBinding binding = widget.binding;
                // The user name comes from binding.card and the second credential from
                // binding.frame. Both are trimmed only when non-null, so a null input reaches
                // onAuth as null, not as an empty string.
                String user = ((InputEditor) binding.card).getInput();
                String pd = ((InputEditor) binding.frame).getInput();
                if (user != null)
                {
                    user = user.trim();
                }
                if (pd != null)
                {
                    pd = pd.trim();
                }
                LanAuthWidget.AuthCallback callback = widget.callback;
                if (callback != null)
                {
                    callback.onAuth(user, pd);
                }
            }
            break;

            case 2:
            {
                // Same dismiss-then-forward order as case 0, but it reports BUTTON_NEGATIVE to the
                // listener.
                VipAlertDialog dialog = (VipAlertDialog) this.target;
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.listener;
                if (listener != null)
                {
                    listener.onClick(dialog.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
            }
            break;

            case 3:
            {
                LanPcBrowserFragment adapter = ((LanPcBrowserFragment) this.target);
                SelectionViewModel vm = adapter.selectionModel;
                // getClass() on the view model throws NullPointerException right away if
                // selectionModel is null, before any list is built.
                vm.getClass();
                ArrayList<SmbFileInfo> itemSet = new ArrayList<>();
                // Only keys that still map to an SmbFileInfo are collected. A selected key whose
                // item is missing is skipped, and if nothing is left the click does nothing.
                for (String key : vm.selectedKeys)
                {
                    SmbFileInfo item = (SmbFileInfo) vm.selectedItems.get(key);
                    if (item != null)
                    {
                        itemSet.add(item);
                    }
                }
                if (itemSet.size() == 0)
                {
                    return;
                }

                FragmentActivity ha = adapter.getActivity();
                LanScanActivity activity = null;
                // The transfer needs a LanScanActivity host for the login user and for starting
                // the download screen. Any other host, or none, logs a warning with the host's
                // simple class name and ends the click.
                if (ha instanceof LanScanActivity)
                {
                    activity = (LanScanActivity) ha;
                }
                else
                {
                    String str = ha == null ? "null" : ha.getClass().getSimpleName();
                    String msg = "host activity not LanScanActivity: ".concat(str);
                    adapter.logger.warn(msg, new Object[] {});
                }
                if (activity == null)
                {
                    return;
                }

                ArrayList<FileData> fileList = new ArrayList<>();
                ArrayList<MediaItem> mediaList = new ArrayList<>();
                long size = 0;
                // Each item adds its byte size to the running total. It is then split by
                // extension: video or image extensions become MediaItem entries and everything
                // else becomes FileData entries. Each list numbers its own entries from 0 with its
                // current size.
                for (SmbFileInfo item : itemSet)
                {
                    String ext = item.getExtension();
                    size += item.size;
                    // The video check lowercases the extension first and is guarded against null,
                    // while FileTypes.isImage receives the raw extension.
                    boolean video = ext != null && FileTypes.videoExtensions.contains(ext.toLowerCase());
                    if (video || FileTypes.isImage(ext))
                    {
                        boolean image = FileTypes.isImage(ext);
                        String url = item.url;
                        String[] parts = url != null ? url.split("/") : new String[]{};
                        String parentName = parts.length > 4 ? parts[parts.length - 2] : null;
                        MediaItem media = new MediaItem();
                        media.setName(item.displayName);
                        media.setTime(0);
                        media.setSize(item.size);
                        media.setBucketName(parentName);
                        media.setUri(Uri.parse(url));
                        media.setIndex(mediaList.size());
                        // The MIME type is built from the raw extension. An image with "jpg"
                        // becomes "image/jpg", and a video with "mp4" becomes "video/mp4".
                        media.setMimeType((image ? "image/" : "video/") + ext);
                        mediaList.add(media);
                    }
                    else
                    {
                        FileData file = new FileData();
                        file.setSelected(false);
                        file.setName(item.displayName);
                        file.setPath(item.url);
                        file.setSize(item.size);
                        file.setIndex(fileList.size());
                        fileList.add(file);
                    }
                }

                // transfers above 100 MB need a vip account
                User login = null;
                // The limit is 104,857,600 bytes. Above it, a logged-in user who is not VIP gets
                // the VipAlert dialog, and login is cleared so the transfer stops. At or below it,
                // any logged-in user may continue. With no login user the click ends silently in
                // both cases.
                if (size > 100 * 1024 * 1024)
                {
                    login = activity.getLoginUser();
                    if (login != null)
                    {
                        if (!User.isVip(login))
                        {
                            Bundle bundle = new Bundle();
                            VipAlertDialog dialog = new VipAlertDialog();
                            dialog.setArguments(bundle);
                            dialog.listener = new ScanDialogListener(activity, 0);
                            dialog.show(activity.getSupportFragmentManager(), "VipAlert");
                            login = null;
                        }
                    }
                }
                else
                {
                    login = activity.getLoginUser();
                }
                if (login == null)
                {
                    return;
                }

                try
                {
                    // The selected files and media are saved into a new resource directory first.
                    // The task directory is then created from the user's home, the resource time
                    // and the parsed device name, and the task id is what the download screen
                    // receives.
                    TransResourceDir resource = TransResourceDir.create();
                    resource.saveFiles(fileList);
                    resource.saveMedia(mediaList);

                    TransTaskDir task = TransTaskDir.create(UserDirs.homeOf(login), resource.time, DeviceInfo.parse(adapter.device.name), null, false);
                    // Selection is disabled and cleared only after both directories were created.
                    // If creation throws, the selection stays as it was.
                    vm.enabled.setValue(false);
                    vm.selectedKeys.clear();

                    long id = task.task.getId();
                    Logger logger = LanDownloadActivity.logger;
                    Intent intent = new Intent(activity, LanDownloadActivity.class);
                    // LanDownloadActivity receives the action "LanDownloadActivity.start" and the
                    // task id under the key "task.id".
                    intent.setAction("LanDownloadActivity.start");
                    intent.putExtra("task.id", id);
                    activity.startActivity(intent);
                } catch (TransException e)
                {
                    // A TransException from directory or task creation is rethrown unchecked, so
                    // it propagates out of onClick and is not shown to the user.
                    throw new RuntimeException(e);
                }
            }
            break;

            case 4:
                AuthCloseDelegate delegate = ((AuthCloseDelegate) this.target);
                OneKeyLogin login = delegate.loginPage;
                PhoneNumberAuthHelper helper = login.authHelper;
                // The auth listener is removed before the login page is closed, so quitting the
                // page sends no further auth events. The login activity's loading state is then
                // turned off by hand.
                helper.setAuthListener(null);
                helper.quitLoginPage();
                ((LoginActivity) login.activity).setLoading(false);
                break;

            case 5:
                ((WechatLoginFragment) this.target).loginCallback.select(LoginPlatform.wechat);
                break;

            case 6:
                ((PhoneAuthFragment) this.target).loginCallback.select(LoginPlatform.phoneAuth);
                break;

            case 7:
            {
                TransEditFragment dialog = (TransEditFragment) this.target;
                // Without a current task the cancel request is sent for task id 0. The id used is
                // the resource directory's time value.
                long taskId = 0;
                TransResourceDir taskItem = dialog.editor.currentTask;
                if (taskItem != null)
                {
                    taskId = taskItem.time;
                }
                SessionService transInfo = dialog.transInfo;
                String msg;
                RelativeLayout view;
                // The snackbar is shown in two cases only: when the session service is missing, or
                // when cancelExport throws RemoteException.
                if (transInfo == null)
                {
                    msg = "服务未启动";
                    view = dialog.binding.getRelativeLayout();
                }
                else
                {
                    try
                    {
                        // A true result clears the export status by posting null. The break inside
                        // the try leaves the switch, so a successful call, or a false result,
                        // shows no snackbar.
                        if (transInfo.cancelExport(taskId))
                        {
                            dialog.editor.extractStatus.postValue(null);
                        }
                        break;
                    } catch (RemoteException e)
                    {
                        msg = "取消导出失败";
                        view = dialog.binding.getRelativeLayout();
                    }
                }

                Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
            }
            break;

            case 8:
            {
                StartTaskFragment fragment = ((StartTaskFragment) this.target);
                fragment.startTransfer();
            }
            break;

            case 9:
            {
                CallLogInstallFragment fragment = (CallLogInstallFragment) this.target;
                // A non-null handler means an earlier import subscription was stored, so a second
                // click only logs and returns instead of starting a parallel import.
                if (fragment.handler != null)
                {
                    fragment.logger.info("saving 。。。");
                    return;
                }
                CallLogImportViewModel model = fragment.viewModel;
                // When the success count already reaches the number of call logs, a toast reports
                // that everything is imported and nothing else happens.
                if (model.successResults.size() >= model.callLogs.size())
                {
                    Toast.makeText(fragment.requireContext(), "已全部导入", Toast.LENGTH_SHORT).show();
                    return;
                }

                TransCallLogActivity context = null;
                // Only call logs not yet imported are sent. The host must be TransCallLogActivity,
                // because that activity supplies the ContentResolver and the subscribe hook.
                ArrayList logList = fragment.viewModel.getUnimportedLogs();
                FragmentActivity ha = fragment.getActivity();
                if (ha instanceof TransCallLogActivity)
                {
                    context = (TransCallLogActivity) ha;
                }
                if (context == null)
                {
                    return;
                }

                ContentResolver resolver = context.getContentResolver();
                Observable<CallLogInfo> parser = Observable.fromIterable((List<CallLogInfo>) logList);
                // logs are written in buffers of 200
                Observable<List<CallLogInfo>> buffered = parser.buffer(200);
                Observable parseResult = buffered.map(new app.transfer.net.CallbackDispatcher(10, fragment, resolver)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                Observable started = parseResult.doOnSubscribe(new app.click3.CallbackDispatcher(context, 16));
                Observable writeResult = started.doFinally(new FinallyAction(4, fragment, context));
                Disposable observer = writeResult.subscribe(new app.click3.CallbackDispatcher(fragment, 17), new app.transfer.calllog.ImportObserver(fragment));
                // The Disposable is stored in handler, and the check at the top of this case reads
                // it. The finally action receives both the fragment and the host activity.
                fragment.handler = observer;
            }
            break;

            case 10:
            {
                CallLogSelectFragment fragment = ((CallLogSelectFragment) this.target);
                CallLogSelectFragment.onOptionClick(fragment, v);
            }
            break;

            case 11:
            {
                ContactInstallFragment2 fragment = (ContactInstallFragment2) this.target;
                ContentResolver resolver = fragment.requireContext().getContentResolver();
                ArrayList contactSet = fragment.contactViewModel.getContactSelected();
                // Each index from 0 to the number of selected contacts minus one is turned into a
                // contact by NewContactProgress and then written through the resolver on the io
                // scheduler. With no selected contacts, range emits nothing and completes at once.
                Observable<Integer> indexes = Observable.range(0, contactSet.size());
                Observable parser = indexes.map(new contact.install.NewContactProgress(contactSet));
                Observable parseResult = parser.map(new app.click3.CallbackDispatcher(resolver, 23)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                Observable ready = parseResult.doOnSubscribe(new MergeReadyObserver(fragment));
                Observable writeResult = ready.doOnComplete(new ImportObserver(fragment));
                // The returned Disposable is not kept, so unlike the call log case a repeat click
                // starts another import.
                writeResult.subscribe(new ImportObserver(fragment), new ImportFailureConsumer(fragment));
            }
            break;

            case 12:
            {
                BrowseFragment fragment = ((BrowseFragment) this.target);
                fragment.onActionClick(v);
            }
            break;

            case 13:
            {
                FileSelectorActivity activity = ((FileSelectorActivity) this.target);
                // The folder's file count is the maximum that select-all can reach. vm.counter
                // holds how many files the last select-all in this folder added.
                FolderDisplay folder = activity.viewModel.currentFolder.getValue();
                int availableCount = 0;
                if (folder != null)
                {
                    availableCount = folder.countFile;
                }
                FileSelectorViewModel vm = activity.viewModel;
                int selectAll = vm.counter;

                if (availableCount <= 0)
                {
                    return;
                }

                // The button toggles. If the counter has reached the folder's count, this folder's
                // files are removed; otherwise every entry that is a regular file is added. For
                // example, with countFile 5 and counter 2, a click adds all 5 and sets counter to
                // 5, and the next click removes them and resets counter to 0.
                boolean all = selectAll >= availableCount;
                Set<File> selectSet = vm.selectedFiles;
                MutableLiveData<Integer> changeFlag = vm.selectedCount;
                MutableLiveData<String> status = vm.currentPath;
                LiveData dataLive = vm.currentFolder;
                if (all)
                {
                    FolderDisplay it = (FolderDisplay) dataLive.getValue();
                    if (it == null)
                    {
                        return;
                    }
                    for (File item : it.files)
                    {
                        selectSet.remove(item);
                    }
                    vm.counter = 0;
                    // selectedCount receives the size of the whole selection set, which can
                    // include files from other folders, not just this folder's count.
                    changeFlag.setValue(selectSet.size());
                    status.setValue("removeAll");
                }
                else
                {
                    FolderDisplay it = (FolderDisplay) dataLive.getValue();
                    if (it == null)
                    {
                        return;
                    }
                    int count = 0;
                    for (File item : it.files)
                    {
                        if (item.isFile())
                        {
                            selectSet.add(item);
                            count++;
                        }
                    }
                    vm.counter = count;
                    changeFlag.setValue(selectSet.size());
                    status.setValue("addAll");
                }
            }
            break;

            case 14:
            {
                FileSelectorV10Activity activity = ((FileSelectorV10Activity) this.target);
                FileSelectorV10ViewModel vm = activity.viewModel;
                vm.getClass();
                List<FileData> fileList = new ArrayList<>();
                // Null entries in checkedFiles are dropped. The remaining files are then
                // renumbered 0, 1, 2 and so on, so their indexes have no gaps after the drop.
                for (Object item : vm.checkedFiles)
                {
                    FileData file = ((FileData) item);
                    if (file == null)
                    {
                        continue;
                    }
                    fileList.add(file);
                }
                for (int i = 0; i < fileList.size(); i++)
                {
                    fileList.get(i).setIndex(i);
                }
                // The list is published on the view model before RESULT_OK is set and the activity
                // finishes.
                vm.result.setValue(fileList);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            break;

            case 15:
            {
                SmsFileSaveFragment fragment = ((SmsFileSaveFragment) this.target);
                // A detached fragment has no context, so the click is ignored instead of failing
                // in requireContext().
                if (fragment.getContext() == null)
                {
                    return;
                }
                File dataFile = new File(fragment.filePath);
                // The saved file is opened through a content URI from FileUris as "text/csv", and
                // the intent grants read permission to the viewing app.
                Uri dataUri = FileUris.getUri(fragment.requireContext(), dataFile);
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(dataUri, "text/csv");
                fragment.startActivity(intent);
            }
            break;

            case 16:
            {
                TransSmsDisplayActivity activity = ((TransSmsDisplayActivity) this.target);
                // A result already stored for this task's SMS resource is shown directly, and no
                // new backup is written. Only the first stored result is used.
                List<TransResult> results = TransResultDao.findByTask(activity.viewModel.repository.task.getId(), TransResourceType.sms);
                String result = null;
                if (results.size() > 0)
                {
                    TransResult transResult = results.get(0);
                    result = transResult.getResult();
                }

                if (result != null)
                {
                    activity.showResult(result);
                    return;
                }

                SmsListViewModel viewModel = activity.viewModel;
                long transId = viewModel.repository.task.getId();
                File parentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                // The backup folder is the public Documents directory plus "backup-" and the task
                // id, formatted with Locale.US so the digits stay ASCII. For task 42 this gives
                // Documents/backup-42. If that folder cannot be created, the pipeline starts as an
                // error.
                File resultDir = new File(parentDir, String.format(Locale.US, "backup-%d", transId));
                Single<String> dataSource;
                if (!resultDir.exists() && !resultDir.mkdirs())
                {
                    dataSource = Single.error(new IOException("文件保存失败"));
                }
                else
                {
                    String fileName = String.format(Locale.getDefault(), "短信备份_%s.csv", viewModel.dateFormat.format(new Date()));
                    // Messages are written first to a ".tmp" file beside the final name, and
                    // FileRenameTask then moves it to the dated CSV name. The finally step also
                    // receives the temp file, whether the write succeeds or fails.
                    File tempFile = new File(resultDir, fileName + ".tmp");
                    File resultFile = new File(resultDir, fileName);
                    Single<Integer> msgSource = Single.create(new TaskDispatcher(6, viewModel, tempFile));
                    Single<String> written = msgSource.map(new FileRenameTask(viewModel, tempFile, resultFile, transId));
                    // Only the write branch subscribes on the io scheduler. The folder error
                    // branch needs no background thread. Both branches then deliver on the main
                    // thread to showResult or to the error consumer.
                    dataSource = written.doFinally(new app.click3.CallbackDispatcher(tempFile, 29)).subscribeOn(Schedulers.io());
                }
                Single<String> observed = dataSource.observeOn(AndroidSchedulers.mainThread());
                Single<String> subscribed = observed.doOnSubscribe(new SaveResultConsumer(activity, 0));
                subscribed.doFinally(new SaveProgressObserver(activity)).subscribe(activity::showResult, new SaveResultConsumer(activity, 1));
            }
            break;

            case 17:
            {
                SmsFilterPopup popup = ((SmsSelectActivity) this.target).filterPopup;
                // The popup height is the list item dimension times the row count, capped at six
                // rows. With 48 px rows, 10 categories give 288 px and 3 categories give 144 px.
                int itemHeight = popup.context.getResources().getDimensionPixelSize(R.dimen.pop_list_item_height);
                ListPopupWindow window = popup.popupWindow;
                SmsCategory[] categories = popup.adapter.items;
                // show at most six rows
                int height;
                if (categories.length > 6)
                {
                    height = itemHeight * 6;
                }
                else
                {
                    height = itemHeight * categories.length;
                }
                // -2 is WRAP_CONTENT, -1 is MATCH_PARENT
                if (height < 0 && -2 != height && -1 != height)
                {
                    throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
                }
                window.setHeight(height);
                window.show();
            }
            break;

            case 18:
            {
                ClearStorageActivity activity = ((ClearStorageActivity) this.target);
                String title = activity.getString(R.string.ca_clear_title_trans);
                // The clear dialog receives the transfer-clear title string from resources.
                activity.showClearDialog(new androidx.emoji2.text.l_2(activity, 6), title);
            }
            break;

            case 19:
            {
                CustomerActivity activity = ((CustomerActivity) this.target);
                String text = activity.getString(R.string.tip_custom_jump_tip);
                // The confirm dialog is built from a text-only Args and shown under the tag
                // "JumpAlert". Its confirm button is handled by CustomerDialogListener.
                ConfirmDialog dialog = ConfirmDialog.newInstance(new ConfirmDialog.Args(text, null));
                dialog.confirmListener = new CustomerDialogListener(activity, 4);
                dialog.show(activity.getSupportFragmentManager(), "JumpAlert");
            }
            break;

            case 20:
            {
                // Same dismiss-then-forward order as the other dialog cases, reporting
                // BUTTON_NEGATIVE to confirmListener.
                RevokeAlertDialog dialog = (RevokeAlertDialog) this.target;
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.confirmListener;
                if (listener != null)
                {
                    listener.onClick(dialog.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
            }
            break;

            case 21:
            {
                UserDataActivity activity = ((UserDataActivity) this.target);
                Editable text = activity.binding.phoneInput.getText();
                // A null Editable is sent as an empty phone string, not as null.
                String phone = text != null ? text.toString() : "";
                LoadingDialog loadingDialog = LoadingDialog.newInstance();
                UserDataViewModel viewModel = activity.viewModel;
                UserBindState value = viewModel.bindState.getValue();
                Single<String> dataSource;
                // The bind request goes out only while bindState equals UserBindState.binding. In
                // any other state, including null, the pipeline starts as an error, so the error
                // consumer runs without a network call.
                if (!UserBindState.binding.equals(value))
                {
                    dataSource = Single.error(new Exception("操作状态异常"));
                }
                else
                {
                    Single request = ApiClient.Holder.INSTANCE.userApi.bindPhone(phone);
                    Single response = request.map(new TransMapper(20)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    // On success the response also updates the view model state, before the
                    // success consumer runs.
                    dataSource = response.doOnSuccess(new StateUpdater(viewModel, 0));
                }
                Single<String> subscribed = dataSource.doOnSubscribe(new BindResultConsumer(activity, loadingDialog, 0));
                // The pipeline subscribes while the log text is being built, so the request has
                // started before the log line is written. The logged number is the hashCode of the
                // returned Disposable, which is not stored.
                String msg = "PhoneBindReq start : "
                        + subscribed.doFinally(new DialogDismissTask(loadingDialog, 2))
                        .subscribe(new BindSuccessConsumer(activity, 3), new BindErrorConsumer(activity, 4)).hashCode();
                activity.logger.info(msg);
            }
            break;

            case 22:
            {
                // Same dismiss-then-forward order, reporting BUTTON_NEGATIVE to clickListener.
                PayAgreeDialog dialog = ((PayAgreeDialog) this.target);
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.clickListener;
                if (listener != null)
                {
                    listener.onClick(dialog.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
            }
            break;

            case 23:
            {
                VipPanelFragment widget = ((VipPanelFragment) this.target);
                // The panel is closed with the flag set to true.
                widget.close(true);
            }
            break;

            case 24:
            {
                VipPurchaseActivity activity = ((VipPurchaseActivity) this.target);

                // A new loading dialog is made on every click and handed to both the subscribe
                // step and the finally step of this click's pipeline.
                LoadingDialog dialog = LoadingDialog.newInstance();
                boolean agree = activity.binding.agreeCheck.isChecked();
                // With the agreement box unchecked, the PayingAlert dialog is shown and no order
                // is made.
                if (!agree)
                {
                    Bundle bundle = new Bundle();
                    PayAgreeDialog alert = new PayAgreeDialog();
                    alert.setArguments(bundle);
                    alert.clickListener = new PayDialogListener(activity, 2);
                    alert.show(activity.getSupportFragmentManager(), "PayingAlert");
                    return;
                }

                VipViewModel viewModel = activity.viewModel;
                Single source;
                // Even with the box checked, an order is made only when the view model is enabled
                // and both a pay method and a SKU are chosen. Each failed check becomes an error
                // Single, so the user sees the message through PayErrorConsumer.
                if (!viewModel.enabled)
                {
                    source = Single.error(new Exception("请先阅读用户协议，确认并同意后再购买"));
                }
                else
                {
                    PayType payType = viewModel.payMethod.getValue();
                    VipSku selectedSku = viewModel.selectedSku;

                    if (payType == null || selectedSku == null)
                    {
                        source = Single.error(new Exception("请选择要购买的会员服务和支付方式"));
                    }
                    else
                    {
                        VipRepository vipInfo = VipRepository.Holder.INSTANCE;
                        long skuId = selectedSku.getId();
                        Single order = vipInfo.api.createOrder(skuId, payType);
                        // Only the order request runs on the io scheduler. The mapped result then
                        // comes back on the main thread to PaySuccessConsumer.
                        source = order.map(new OrderMapper(10)).subscribeOn(Schedulers.io());
                    }
                }

                Single observed = source.observeOn(AndroidSchedulers.mainThread());
                Single subscribed = observed.doOnSubscribe(new TaskDispatcher(12, activity, dialog));
                subscribed.doFinally(new DialogDismissTask(dialog, 3))
                        .subscribe(new PaySuccessConsumer(activity, 1), new PayErrorConsumer(activity, 2));
            }
            break;

            case 25:
            {
                UpdateActivity activity = ((UpdateActivity) this.target);
                // The progress bar is reset before any check, so it returns to 0 even when the
                // click ends in an error.
                activity.binding.progressBar.setProgress(0);
                UpdateViewModel viewModel = activity.viewModel;
                UpdateData data = viewModel.updateData.getValue();
                Observable source;
                // Missing update data or an update flag of 0 means no update. An empty download
                // URL is reported separately. Both become error Observables that only reach
                // UpdateErrorConsumer.
                if (data == null || data.getUpdateFlag() == 0)
                {
                    source = Observable.error(new Exception("暂无更新"));
                }
                else
                {
                    String url = data.getDownloadUrl();
                    if (TextUtils.isEmpty(url))
                    {
                        source = Observable.error(new Exception("未找到更新文件"));
                    }
                    else
                    {
                        androidx.lifecycle.p_2 call = viewModel.fileStore;
                        long id = data.getVersionCode();
                        // fileStore gives two files for the same version code, one with true and
                        // one with false. The download writes into the first, and
                        // DownloadCompleteAction receives both files together with the update data
                        // on completion.
                        File target = call.a(id, true);
                        File toFile = call.a(data.getVersionCode(), false);

                        DownloadRepository instance = DownloadRepository.Holder.INSTANCE;
                        instance.getClass();
                        Observable download = Observable.create(new DownloadSource(instance, url, target, 2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        Observable progress = download.doOnSubscribe(new UpdateConsumer(viewModel, 8));
                        Observable complete = progress.doOnComplete(new DownloadCompleteAction(viewModel, target, toFile, data));
                        // Errors also go to the view model through StateUpdater before
                        // UpdateErrorConsumer sees them, and the finally action gets the download
                        // target file in both outcomes.
                        Observable disposed = complete.doOnError(new StateUpdater(viewModel, 1));
                        source = disposed.doFinally(new FinallyAction(8, viewModel, target));
                    }
                }
                Disposable observer = source.subscribe(new UpdateResultConsumer(activity, 2), new UpdateErrorConsumer(activity));
                // The Disposable is stored on the activity as updateTask, one for each click. A
                // later click replaces the stored reference.
                activity.updateTask = observer;
            }
            break;

            case 26:
            {
                TransActionView.OnActionClickListener listener = ((TransActionView.OnActionClickListener) this.target);
                // The target itself is the listener here, so this case forwards the click without
                // a view.
                listener.onActionClick();
            }
            break;

            case 27:
            {
                PermissionRequestDialog dialog = ((PermissionRequestDialog) this.target);
                dialog.dismiss();
                PermissionRequestDialog.PermissionCallback callback = dialog.callback;
                if (callback != null)
                {
                    List items = dialog.permissions;
                    // The callback must be a DialogPermissionCallback, because its host is used
                    // directly. getClass() fails fast if that host is null.
                    PermissionHost holder = ((DialogPermissionCallback) callback).host;
                    holder.getClass();
                    // A null permission list becomes an empty array, and the names are requested
                    // under request code 2222.
                    String[] permissions = items == null ? new String[0] : (String[]) PermissionItem.namesOf(items).toArray(new String[0]);
                    PermissionRequests.request(2222, holder, permissions);
                }
            }
            break;

            case 28:
            {
                MediaGridAdapter.CameraBinder.Holder holder = ((MediaGridAdapter.CameraBinder.Holder) this.target);
                PickerFragment.SelectionListener listener = (PickerFragment.SelectionListener) holder.listener;
                listener.getClass();
                // The picker must live in a MediaPickerActivity, since that activity owns the
                // capture launcher and the selection config. Any other host ends the click.
                FragmentActivity host = listener.this$0.getActivity();
                MediaPickerActivity activity = null;
                if (host instanceof MediaPickerActivity)
                {
                    activity = (MediaPickerActivity) host;
                }
                if (activity == null)
                {
                    return;
                }

                PackageManager pm = activity.getApplicationContext().getPackageManager();
                String errMsg;
                // Two checks come before the camera is launched: the device must report any camera
                // feature, and some app must resolve ACTION_IMAGE_CAPTURE. Each failure shows its
                // own toast.
                if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
                {
                    errMsg = "未找到摄像头";
                }
                else
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    boolean shootReady = intent.resolveActivity(activity.getPackageManager()) != null;
                    if (shootReady)
                    {
                        activity.captureLauncher.launch(new CaptureRequest(activity.selection.captureConfig));
                        return;
                    }
                    errMsg = "未找到拍照应用";
                }
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
            }
            break;

            default:
                PreviewActionView actionView = (PreviewActionView) this.target;
                // The media on the current pager page is toggled in or out of the selection. A
                // null item for that position ends the click.
                int screenIndex = ((PreviewViewPager) actionView.binding.pager).getCurrentItem();
                PickerMedia mediaItem = actionView.adapter.getItem(screenIndex);
                if (mediaItem == null)
                {
                    return;
                }

                boolean ret;
                if (actionView.viewModel.selectedSet.contains(mediaItem))
                {
                    PickerViewModel viewModel = actionView.viewModel;
                    Set<PickerMedia> mediaSet = viewModel.selectedSet;
                    // The counter and selectedSize change only when remove or add actually changed
                    // the set, so a duplicate add or a missing remove leaves the counts alone.
                    ret = mediaSet.remove(mediaItem);
                    if (ret)
                    {
                        viewModel.counter--;
                        viewModel.selectedSize.setValue(mediaSet.size());
                    }
                }
                else
                {
                    PickerViewModel viewModel = actionView.viewModel;
                    Set<PickerMedia> mediaSet = viewModel.selectedSet;
                    ret = mediaSet.add(mediaItem);
                    if (ret)
                    {
                        viewModel.counter++;
                        viewModel.selectedSize.setValue(mediaSet.size());
                    }
                }
                if (ret)
                {
                    // The page's selection badge is redrawn only after a real change, using the
                    // same index and item that were toggled.
                    actionView.updateSelectState(screenIndex, mediaItem);
                }
            break;
        }
    }
}
