/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance pairs a target
 * object with an action number, and onClick casts the target to the class that number expects
 * before running that screen's handler. Handlers open screens or fragments and pass dialog button
 * presses to stored listeners. Others save picked apps or SMS into a task resource directory with
 * new counts and sizes, require VIP for large transfers, or start RxJava requests. The caller must
 * pair each action with a target of the matching class, since a mismatch fails with
 * ClassCastException.
 */
package app.click2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.f1;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import types.FeedbackType;
import model.LoginPlatform;
import model.TransResourceType;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.FeedbackMessage;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.transfer.page.uc.clear.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.suggestion.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.page.welcome.WelcomeActivity;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.PermissionItem;
import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.app.page.webview.WebViewActivity;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import listeners.LanScanCallback;
import listeners.VipAlertListener;
import listeners.VipUpgradeListener;

import account.AccountRepository;
import account.UserDirs;

import app.lan.pcbrowser.LanPcBrowserFragment;
import app.lan.pcbrowser.SelectionViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import login.LoginPlatformPicker;

import app.apk.AppListViewModel;
import app.apk.select.ApkSelectFragment;
import app.apk.select.ApkSelectViewModel;
import app.apk.select.AppNameComparator;
import app.galravik.HostInfo;
import app.galravik.SmbFileInfo;
import app.permission.PermissionActivity;
import app.permission.PermissionHolder;
import app.transfer.edit.TransferEditActivity;
import app.transfer.error.TransException;
import app.transfer.estimate.TransferEstimate;
import app.transfer.lanpc.LanDeviceHolder;
import app.transfer.smssave.SmsDateComparator;
import app.transfer.startedit.TransEditFragment;
import app.transfer.startedit.TransEditViewModel;
import app.transfer.task2.DialogClickListener;
import app.transfer.task2.ReconnectTipDialog;
import app.ui.dialog.UserLimitDialog;
import app.vip.ui.PayAgreeDialog;
import app.calllog2.CallLogSelectFragment;
import app.contact.ContactListFragment;
import dialog.LoadingDialog;
import dialog.MessageDialog;
import dialog.PermissionRequestDialog;
import gallery.ItemPreviewFragment;
import alerts.VipAlertDialog;
import callback.DialogDismissTask;
import api.ApiClient;
import app.transfer.net.TransMapper;
import hooks.ActivityAction;
import hooks.LoadingStartAction;
import suggestion.ErrorConsumer;
import suggestion.ResultConsumer;
import confirm.ConfirmDialog;
import user.settings.RevokeAlertDialog;
import user.settings.SyncErrorHandler;
import user.settings.UserDataCallback;
import user.settings.UserDataResultHandler;
import user.settings.UserDataViewModel;
import util.FileUtils;
import util.PinyinComparator;
import smsselect.SmsSelectionModel;
import config.ConfigStore;
import storage.TransResourceDir;
import storage.TransTaskDir;
import views.ViewFinder;

public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; any value other than 0 to 23 takes the default branch, which
     * expects a MediaPickerActivity target.
     */
    public final int action;
    /**
     * Kept as Object and cast inside each branch without an instanceof check, so its class must
     * match the action.
     */
    public final Object target;

    public ClickDispatcher(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                TransferFragment fragment = (TransferFragment) target;
                // requireActivity throws IllegalStateException when the fragment is detached, so
                // this click only works while the fragment is attached.
                FragmentActivity activity = fragment.requireActivity();
                Intent intent = new Intent(activity, TransEndActivity.class);
                intent.setAction("TransEndActivity.start");
                fragment.startActivity(intent);
                break;
            }
            case 1: {
                // Nothing happens unless both a listener and a device are set; the listener is
                // cast to LanScanCallback to reach its activity.
                LanDeviceHolder holder = ((LanDeviceHolder) target);
                LanDeviceHolder.LanDeviceListener listener = holder.listener;
                if (listener != null) {
                    HostInfo device = holder.device;
                    if (device != null) {
                        LanScanActivity activity = ((LanScanCallback) listener).activity;
                        FragmentManager manager = activity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("device", device);
                        Fragment fragment = new LanPcBrowserFragment();
                        fragment.setArguments(bundle);
                        // replace removes whatever fragment is in browser_root, so each device
                        // click swaps in a new browser for that device; commit is asynchronous, so
                        // the fragment shows after this handler returns while the toolbar title
                        // and close icon change at once.
                        transaction.replace(R.id.browser_root, fragment, "browser");
                        transaction.commit();
                        ((CommonToolbar) activity.binding.toolbar).setTitle(device.name);
                        ((CommonToolbar) activity.binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);
                    }
                }
                break;
            }
            case 2: {
                VipAlertDialog dialog = (VipAlertDialog) target;
                // Dismisses first, then reports a positive-button press (-1 is
                // DialogInterface.BUTTON_POSITIVE) with the underlying Dialog; with no listener
                // the click only closes the dialog.
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.confirmListener;
                if (listener != null) {
                    listener.onClick(dialog.getDialog(), -1);
                }
                break;
            }
            case 3: {
                LanPcBrowserFragment fragment = (LanPcBrowserFragment) target;
                List<SmbFileInfo> fileInfoList = fragment.viewModel.currentItems();
                ArrayList<SmbFileInfo> list = new ArrayList<>();
                // Only files from the current listing are collected; folders are never
                // selected by this action.
                for (SmbFileInfo fileInfo : fileInfoList) {
                    if (!fileInfo.isDirectory) {
                        list.add(fileInfo);
                    }
                }
                // Selection is keyed by each file's url, and keys and items are added together so
                // the set and map stay in step. For example, a listing of 3 files with 1 already
                // selected adds 2 and leaves count at 2.
                SelectionViewModel model = fragment.selectionModel;
                int count = 0;
                for (SmbFileInfo fileInfo : list) {
                    String key = fileInfo.url;
                    AbstractCollection<String> selectedKeys = model.selectedKeys;
                    if (!selectedKeys.contains(key)) {
                        selectedKeys.add(key);
                        model.selectedItems.put(key, fileInfo);
                        count++;
                    }
                }
                // The adapter is refreshed only when at least one new file was added, so
                // clicking again on a fully selected listing changes nothing.
                if (count > 0) {
                    fragment.fileAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 4: {
                TransferEditActivity activity = (TransferEditActivity) target;
                TransResourceDir currentTaskDir = activity.editor.currentResource;
                // A missing or empty resource stops here with an error dialog asking the user to
                // pick data first.
                boolean noData = currentTaskDir == null || currentTaskDir.resource.isEmpty();
                if (noData) {
                    MessageDialog.newInstance(1000, "请先选择数据").show(activity.getParentFragmentManager(), "error");
                    break;
                }
                LanUploadActivity activity1 = null;
                FragmentActivity host = activity.getActivity();
                if (host instanceof LanUploadActivity) {
                    activity1 = (LanUploadActivity) host;
                }
                // Without a LanUploadActivity host there is nowhere to start the task, so the
                // click only logs and ends.
                if (activity1 == null) {
                    activity.logger.info("spec activity or session service not found.");
                    break;
                }

                // The resource directory's time becomes the task's time; 0 is kept when there is
                // no directory.
                long targetTime = 0L;
                TransResourceDir taskDir = activity.editor.currentResource;
                if (taskDir != null) {
                    targetTime = taskDir.time;
                }

                // Above 104857600 bytes (100 × 1024 × 1024, 100 MiB) a VIP login is required. For
                // example, 150 MiB for a non-VIP user opens the VIP alert and creates no task,
                // while 80 MiB uses any logged-in user.
                boolean large = taskDir.resource.getTotalSize() > 104857600L;
                String transferPath = activity.transferPath;
                String transferDevice = activity.deviceName;
                User user = null;
                if (large) {
                    User auth = activity1.getLoginUser();
                    // With no one logged in, user stays null and the click ends with no dialog and
                    // no task.
                    if (auth != null) {
                        if (User.isVip(auth)) {
                            user = auth;
                        } else {
                            Bundle bundle = new Bundle();
                            VipAlertDialog dialog = new VipAlertDialog();
                            dialog.setArguments(bundle);
                            dialog.confirmListener = new VipAlertListener(activity1, 1);
                            dialog.show(activity1.getSupportFragmentManager(), "VipAlert");
                        }
                    }
                } else {
                    user = activity1.getLoginUser();
                }
                // Only a resolved user reaches task creation, and the task directory is placed
                // under that user's home from UserDirs.
                if (user != null) {
                    try {
                        TransTaskDir taskDir1 = TransTaskDir.create(UserDirs.homeOf(user), targetTime,
                                DeviceInfo.parse(transferDevice), transferPath, true);
                        TransTask task = taskDir1.task;
                        activity1.logger.info("create task: " + task.getId());
                        // setIntent runs before startTask so the new intent, carrying the task id
                        // and the true flag, is already current when the task starts.
                        activity1.setIntent(LanUploadActivity.createIntent(activity1, task.getId(), true));
                        activity1.startTask();
                    } catch (TransException e) {
                        e.printStackTrace();
                        Toast.makeText(activity1, "创建传输任务失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 5:
                ((LoginPlatformPicker) target).platformListener.onSelected(LoginPlatform.alipay);
                break;
            case 6: {
                ReconnectTipDialog dialog = (ReconnectTipDialog) target;
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.confirmListener;
                if (listener != null) {
                    listener.onClick(dialog.getDialog(), -2);
                }
                break;
            }
            case 7: {
                UserLimitDialog dialog = (UserLimitDialog) target;
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.confirmListener;
                if (listener != null) {
                    listener.onClick(dialog.getDialog(), -2);
                }
                break;
            }
            case 8: {
                TransEditFragment fragment = (TransEditFragment) target;
                // Exports the selected data through the transfer service: it checks the data, the
                // service and the host, decides whether VIP is needed, then exports and posts the
                // path.
                TransEditViewModel editor = fragment.editor;

                // 检查数据有效性
                TransResourceDir currentTaskDir = editor.currentTask;
                boolean noData = currentTaskDir == null || currentTaskDir.resource.isEmpty();
                if (noData) {
                    MessageDialog.newInstance(1000, "请先选择数据").show(fragment.getParentFragmentManager(), "error");
                    break;
                }

                String message = null;

                // A null transInfo means the service is not running; that message falls through to
                // the Snackbar at the end.
                if (fragment.transInfo == null) {
                    message = "服务未启动";
                } else {
                    User user = null;
                    TransStartActivity startActivity = null;
                    FragmentActivity host = fragment.getActivity();
                    if (host instanceof TransStartActivity) {
                        startActivity = (TransStartActivity) host;
                    }
                    if (startActivity == null) {
                        fragment.logger.info("spec activity or session service not found.");
                        break;
                    }

                    // getData may return null when the task has no entry of that type; a null
                    // entry counts as zero items below.
                    TransData mediaData = editor.currentTask.resource.getData(TransResourceType.media);
                    TransData applicationData = editor.currentTask.resource.getData(TransResourceType.apk);
                    TransData fileData = editor.currentTask.resource.getData(TransResourceType.file);

                    // Only media, apk or file entries can trigger the limit; a selection of other
                    // types only skips the VIP check entirely.
                    boolean forceLimit = (mediaData != null && mediaData.getCount() > 0) ||
                            (applicationData != null && applicationData.getCount() > 0) ||
                            (fileData != null && fileData.getCount() > 0);
                    boolean limited = false;
                    if (forceLimit) {
                        // 大资源判断
                        if (editor.currentTask.resource.getTotalSize() < 52428800L) {
                            TransData mediaData1 = editor.currentTask.resource.getData(TransResourceType.media);
                            TransData applicationData1 = editor.currentTask.resource.getData(TransResourceType.apk);
                            TransData fileData1 = editor.currentTask.resource.getData(TransResourceType.file);

                            if ((mediaData1 != null && mediaData1.getCount() > 1) || (applicationData1 != null && applicationData1.getCount() > 1) ||
                                    (fileData1 != null && fileData1.getCount() > 1)) {
                                limited = true;
                            }
                        } else {
                            limited = true;
                        }

                        // A limited selection needs a VIP user; a non-VIP user gets the limit
                        // dialog and user stays null, and with no login no dialog appears.
                        if (limited) {
                            User user1 = startActivity.getLoginUser();
                            if (user1 != null) {
                                if (User.isVip(user1)) {
                                    user = user1;
                                } else {
                                    Bundle bundle = new Bundle();
                                    UserLimitDialog dialog = new UserLimitDialog();
                                    dialog.setArguments(bundle);
                                    dialog.confirmListener = new VipUpgradeListener(startActivity, 2);
                                    dialog.show(startActivity.getSupportFragmentManager(), "VipAlert");
                                }
                            }
                        } else user = startActivity.getLoginUser();
                    } else user = startActivity.getLoginUser();

                    // 确定登录状态
                    if (user == null) {
                        // A null user ends the click here with no Snackbar, since any needed
                        // dialog was already shown.
                        break;
                    }
                    long targetTime = 0;
                    TransResourceDir taskDir = fragment.editor.currentTask;
                    if (taskDir != null) {
                        targetTime = taskDir.time;
                    }
                    try {
                        // The user id is set on the service before exportData so the export uses
                        // that user's home; postValue hands the path to observers on the main
                        // thread later.
                        fragment.transInfo.setUserId(UserDirs.homeOf(user));
                        String path = fragment.transInfo.exportData(targetTime);
                        fragment.editor.extractStatus.postValue(path);
                        // break inside try leaves the switch, so a successful export skips the
                        // Snackbar below.
                        break;
                    } catch (RemoteException e) {
                        // A RemoteException from the service becomes an export-failed message
                        // shown in the Snackbar.
                        message = "数据导出失败";
                    }
                }
                Snackbar.make(fragment.binding.getRelativeLayout(), message, Snackbar.LENGTH_SHORT).show();
                break;
            }
            case 9: {
                // Saves the apps chosen in the picker into the transfer resource and reports
                // through resultCode whether anything changed: 0 when the set is the same, -1
                // after writing a new list.
                ApkSelectFragment fragment = (ApkSelectFragment) target;
                ApkSelectViewModel model = fragment.viewModel;
                // The map's values are copied into a new list, so sorting it leaves the map's
                // order untouched.
                ArrayList<AppInfo> selectedList = new ArrayList<>(model.selectedMap.values());
                PinyinComparator comparator = new PinyinComparator();
                AppNameComparator nameComparator = new AppNameComparator(comparator);
                // Sorted by app name through a pinyin comparator, so indexes and the saved file
                // follow that order.
                Collections.sort(selectedList, nameComparator);

                AppListViewModel transferModel = fragment.transferViewModel;
                List<AppInfo> original = transferModel.apps.getValue();
                // A list not yet loaded counts as empty, so any non-empty selection is new by size
                // alone.
                if (original == null) {
                    original = new ArrayList<>();
                }

                // Equal sizes are compared by package:versionCode keys. For example, selected
                // {a:1, b:2} against original {a:1, b:3} finds b:3 missing and marks the list new,
                // so a new version of the same app counts as a change.
                boolean isNew = false;
                if (selectedList.size() != original.size()) {
                    isNew = true;
                } else {
                    HashSet<String> targetSet = new HashSet<>();
                    for (AppInfo target : selectedList) {
                        String item = String.format(Locale.US, "%s:%d", target.getPackageName(), target.getVersionCode());
                        targetSet.add(item);
                    }
                    for (AppInfo target : original) {
                        String item = String.format(Locale.US, "%s:%d", target.getPackageName(), target.getVersionCode());
                        if (!targetSet.contains(item)) {
                            isNew = true;
                            break;
                        }
                    }
                }

                MutableLiveData<Integer> result = transferModel.resultCode;
                if (!isNew) {
                    result.setValue(0);
                } else {
                    // 重置Index
                    for (int index = 0; index < selectedList.size(); index++) {
                        AppInfo target = selectedList.get(index);
                        target.setIndex(index);
                    }

                    long appSize = 0L;

                    // 保存
                    TransResourceDir repository = transferModel.repository;
                    // Both the in-memory list and the list file are replaced; each app is written
                    // as one JSON line while the sizes are summed.
                    repository.apps = selectedList;
                    File listFile = repository.listFile(TransResourceType.apk);
                    ArrayList<String> lines = new ArrayList<>();
                    for (AppInfo target : selectedList) {
                        appSize += target.getSize();
                        lines.add(TransResourceDir.gson.toJson(target));
                    }
                    FileUtils.writeLines(listFile, lines);

                    TransData transData = repository.resource.getData(TransResourceType.apk);
                    // Count, list size, total size and estimate are updated only when the resource
                    // already has an apk entry; the list file is written either way.
                    if (transData != null) {

                        int appCount = lines.size();
                        long millis = 0L;
                        // An empty selection keeps the estimate at 0; otherwise it is the sum of a
                        // call with 0 and a call with the total app size.
                        if (appCount > 0) {
                            millis += TransferEstimate.estimateMillis(0);
                            millis += TransferEstimate.estimateMillis(appSize);
                        }

                        transData.setCount(appCount);
                        // listFile.length() is read after writeLines, so it is the size of the
                        // file just written.
                        transData.setListSize(listFile.length());
                        transData.setTotalSize(appSize);
                        transData.setEstimateMillis(millis);

                        repository.saveMeta();
                    }
                    result.setValue(-1);
                }
                break;
            }
            case 10:
                // Delegates to the fragment's static handler, passing the clicked view.
                CallLogSelectFragment.onOptionClick((CallLogSelectFragment) target, v);
                break;
            case 11:
                ((ContactListFragment) target).onClick(v);
                break;
            case 12: {
                FileSelectorV10Activity activity = (FileSelectorV10Activity) target;
                // The confirm dialog appears only when at least one file is selected, with the
                // count in its message; with none the click does nothing.
                int count = activity.viewModel.selected.size();
                if (count > 0) {
                    String confirm = activity.getString(R.string.tip_file_remove_all);
                    String message = activity.getString(R.string.tip_file_selected_count, count);
                    ConfirmDialog.ConfirmDialogArgs args = new ConfirmDialog.ConfirmDialogArgs(confirm, message);
                    ConfirmDialog dialog = ConfirmDialog.newInstance(args);
                    dialog.confirmListener = new DialogClickListener(activity, 2);
                    dialog.show(activity.getSupportFragmentManager(), "ClearDialog");
                }
                break;
            }
            case 13: {
                // Saves the selected messages into the resource and closes the picker with
                // RESULT_OK.
                SmsSelectActivity activity = (SmsSelectActivity) target;
                SmsSelectionModel model = activity.selectionModel;
                ArrayList<SmsData> list = new ArrayList<>(model.selectedSms.values());
                // Messages are ordered by SmsDateComparator with argument 1 before they are
                // written, so the file follows that order.
                Collections.sort(list, new SmsDateComparator(1));
                TransResourceDir repository = model.repository;
                repository.sms = list;
                File file = repository.listFile(TransResourceType.sms);
                ArrayList<String> contents = new ArrayList<>();
                for (SmsData data : list) {
                    contents.add(TransResourceDir.gson.toJson(data));
                }
                FileUtils.writeLines(file, contents);
                TransData transData = repository.resource.getData(TransResourceType.sms);
                if (transData != null) {

                    // SMS entries store no payload size here, so total size is 0 and the estimate
                    // is only the call with 0, added when at least one message is selected.
                    int smsCount = contents.size();
                    long millis = 0L;
                    if (smsCount > 0) {
                        millis += TransferEstimate.estimateMillis(0);
                    }

                    transData.setCount(smsCount);
                    transData.setListSize(file.length());
                    transData.setTotalSize(0L);
                    transData.setEstimateMillis(millis);

                    repository.saveMeta();
                }
                // setResult comes before finish so the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
            case 14: {
                ConfirmDialog dialog = (ConfirmDialog) target;
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.confirmListener;
                if (listener != null) {
                    listener.onClick(dialog.getDialog(), -2);
                }
                break;
            }
            case 15: {
                ClearStorageActivity activity = (ClearStorageActivity) target;
                // Shows the clear confirmation with the title for other data, handing it the f1
                // listener built with 6.
                String title = activity.getString(R.string.ca_clear_title_other);
                activity.showClearConfirm(new f1(activity, 6), title);
                break;
            }
            case 16: {
                SuggestionActivity activity = (SuggestionActivity) target;
                FeedbackType selected = null;
                // One listener serves the submit button and the three type buttons, told apart by
                // view id; any other id does nothing.
                int vid = v.getId();
                if (vid == R.id.suggestion_commit) {
                    View typeView = null;
                    // The first selected type view decides the feedback type; type clicks below
                    // leave only the clicked one selected.
                    for (View type : activity.typeViews.values()) {
                        if (type.isSelected()) {
                            typeView = type;
                            break;
                        }
                    }
                    if (typeView != null) {
                        selected = activity.feedbackTypes.get(typeView.getId());
                    }
                    String message = null;
                    // Checks run in order and the first failure sets the single message shown: no
                    // type, then content under 10 characters after trimming, then contact under 7
                    // characters. For example, '  great app ' trims to 9 characters and is
                    // refused.
                    if (selected == null) {
                        message = "请选择反馈类型";
                    } else {
                        String content = "";
                        Editable editable = activity.binding.contentInput.getText();
                        if (editable != null) {
                            content = editable.toString();
                        }
                        content = content.trim();
                        if (content.length() < 10) {
                            message = "请填写建议内容(10字以上)";
                        } else {
                            CharSequence edit = activity.binding.contactInput.getText();
                            if (edit == null || edit.length() < 7) {
                                message = "请填写联系方式";
                            } else {
                                FeedbackMessage bean = new FeedbackMessage();
                                bean.setType(selected);
                                bean.setContent(content);
                                bean.setContact(edit.toString());
                                LoadingDialog dialog = LoadingDialog.newInstance();
                                // The request runs on the io scheduler and delivers on the main
                                // thread. The loading dialog starts on subscribe and is dismissed
                                // in doFinally on success or error, and ActivityAction runs after
                                // a success.
                                Single stream = ApiClient.Holder.INSTANCE.service.submitFeedback(bean);
                                TransMapper mapper = new TransMapper(15);
                                Single task = stream.map(mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                                LoadingStartAction startAction = new LoadingStartAction(6, activity, dialog);
                                Single subscribeTask = task.doOnSubscribe(startAction);
                                DialogDismissTask dismissAction = new DialogDismissTask(dialog, 1);
                                Single finishTask = subscribeTask.doFinally(dismissAction);
                                ActivityAction resultAction = new ActivityAction(activity, 27);
                                // Only the subscription's hashCode is logged; the returned
                                // Disposable itself is not stored.
                                String tag = "Commit start " + finishTask.doAfterSuccess(resultAction)
                                        .subscribe(new ResultConsumer(activity, 0), new ErrorConsumer(activity, 0)).hashCode();
                                activity.logger.info(tag);
                            }
                        }
                    }
                    // Validation failures show in a tip dialog; a sent request sets no message.
                    if (message != null) {
                        MessageDialog dialog = MessageDialog.newInstance(-1, message);
                        dialog.show(activity.getSupportFragmentManager(), "tip");
                    }
                } else if (vid == R.id.suggestion_type_idea || vid == R.id.suggestion_type_bug || vid == R.id.suggestion_type_other) {
                    // Marks only the clicked type view as selected and clears the others;
                    // requireNonNull fails fast on a key mapped to null.
                    HashMap<Integer, View> typeMap = activity.typeViews;
                    for (int id : typeMap.keySet()) {
                        View type = typeMap.get(id);
                        Objects.requireNonNull(type).setSelected(vid == id);
                    }
                }
                break;
            }
            case 17: {
                RevokeAlertDialog dialog = (RevokeAlertDialog) target;
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.confirmListener;
                if (listener != null) {
                    listener.onClick(dialog.getDialog(), -1);
                }
                break;
            }
            case 18: {
                UserDataActivity activity = (UserDataActivity) target;
                LoadingDialog dialog = LoadingDialog.newInstance();
                UserDataViewModel viewModel = activity.viewModel;
                // Fetches the user's data again; doOnSuccess updates the view model before
                // UserDataResultHandler sees the result, and doFinally closes the loading dialog
                // on either outcome.
                Single task = AccountRepository.Holder.INSTANCE.fetchUserData().observeOn(AndroidSchedulers.mainThread());
                ResultConsumer updateConsumer = new ResultConsumer(viewModel, 3);
                Single successTask = task.doOnSuccess(updateConsumer);
                UserDataCallback callback = new UserDataCallback(activity, dialog, 1);
                Single subscribeTask = successTask.doOnSubscribe(callback);
                DialogDismissTask dismissTask = new DialogDismissTask(dialog, 3);
                String tag = "syncUserData start: " + subscribeTask.doFinally(dismissTask)
                        .subscribe(new UserDataResultHandler(activity, 5), new SyncErrorHandler(activity, 6)).hashCode();
                activity.logger.info(tag);
                break;
            }
            case 19: {
                PayAgreeDialog dialog = (PayAgreeDialog) target;
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.clickListener;
                if (listener != null) {
                    listener.onClick(dialog.getDialog(), -1);
                }
                break;
            }
            case 20: {
                VipPurchaseActivity activity = (VipPurchaseActivity) target;
                // The privacy link comes from stored preferences; when the key is absent the click
                // does nothing.
                String link = ConfigStore.Holder.INSTANCE.preferences.getString("L_URL_Privacy", null);
                if (link != null) {
                    WebViewActivity.start(activity, activity.getString(R.string.tip_privacy), link);
                }
                break;
            }
            case 21: {
                WelcomeActivity activity = (WelcomeActivity) target;
                // nextStep is posted, not run directly, so it runs later on the handler's thread
                // after this click returns.
                activity.handler.post(activity.nextStep);
                break;
            }
            case 22: {
                ConfirmDialog dialog = (ConfirmDialog) target;
                dialog.dismiss();
                DialogInterface.OnClickListener listener = dialog.confirmListener;
                if (listener != null) {
                    listener.onClick(dialog.getDialog(), -2);
                }
                break;
            }
            case 23: {
                // Dismisses, then launches the permission request for the dialog's permission
                // names through the activity's launcher; the callback must be a PermissionHolder.
                PermissionRequestDialog dialog = (PermissionRequestDialog) target;
                dialog.dismiss();
                PermissionRequestDialog.PermissionCallback callback = dialog.callback;
                if (callback != null) {
                    List<PermissionItem> permissions = dialog.permissions;
                    PermissionActivity activity = ((PermissionHolder) callback).activity;
                    ArrayList list = PermissionItem.toNames(permissions);
                    PermissionActivity.PermissionRequest.launch(activity.requestLauncher, list);
                }
                break;
            }
            default: {
                // Reached by every action not matched above. When a preview is showing it leaves
                // preview by setting previewRequest to false; otherwise it opens the album popup.
                MediaPickerActivity activity = (MediaPickerActivity) target;
                if (activity.getSupportFragmentManager().findFragmentById(R.id.media_container) instanceof ItemPreviewFragment) {
                    activity.viewModel.previewRequest.setValue(false);
                } else {
                    ListPopupWindow popup = activity.albumPopup.popup;
                    int resourceId = R.dimen.album_item_height;
                    // Height is one row's pixel size times the album count, capped at six rows.
                    // For 56 px rows, 10 albums give 336 px, 3 albums give 168 px, and none give
                    // 0.
                    int height = activity.albumPopup.anchorView.getResources().getDimensionPixelSize(resourceId);
                    // the album list shows at most six rows
                    if (activity.albumPopup.adapter.getCount() > 6) {
                        height *= 6;
                    } else {
                        height *= activity.albumPopup.adapter.getCount();
                    }
                    // Accepts a non-negative height, -2 (WRAP_CONTENT) or -1 (MATCH_PARENT), as
                    // the exception text states.
                    if ((height >= 0 || -2 == height || -1 == height)) {
                        popup.setHeight(height);
                        popup.show();
                    } else {
                        throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
                    }
                }
                break;
            }
        }
    }
}
