/*
 * Turns view clicks into screen-specific actions. The integer chosen at construction selects one
 * branch of a switch in onClick, and that branch casts the stored target to the dialog, fragment,
 * activity, adapter or view holder it expects, then reads and changes that object's public fields.
 * Most branches do their work at once on the main thread: they close dialogs and call their
 * listeners, toggle selections and refresh adapters, or start activities with file URIs. Two
 * branches build RxJava chains that move work to IO threads: the LAN device scan and the contact
 * merge import. Case 24 stores agreement URLs in ConfigStore preferences, and case 22 later reads
 * one of them back.
 */
package app.click;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import agreement.ui.AgreementViewModel;
import agreement.ui.UserAgreementFragment;
import app.action.StorageAction;
import app.apk.select.ApkSelectFragment;
import app.apk.select.ApkSelectViewModel;
import app.backup.BackupErrorListener;
import app.backup.BackupFileCallback;
import app.backup.BackupFileFragment;
import app.backup.BackupFileHolder;
import app.click3.CallbackDispatcher;
import app.calllog2.CallLogSelectFragment;
import container.AppContainer;
import config.ConfigStore;
import confirm.ConfirmDialog;
import database.DbManager;
import app.transfer.dispatch.UiDispatcher;
import app.files.FileUris;
import app.fileselect.ActivityFileRowFactory;
import app.fileselect.FileSelectorAdapter;
import app.filetype.FileTypes;
import app.home.UserCenterFragment;
import app.transfer.net.LanCallback;
import app.lan.pcbrowser.OpenResultConsumer;
import app.lan.pcbrowser.DeviceAdapterItem;
import app.lan.pcbrowser.LanPcBrowserFragment;
import app.transfer.lanpc.LanFileHolder;
import app.lanscan.LanScanViewModel;
import app.lanscan.ScanFinishAction;
import app.login.ui.WxLoginFragment;
import model.LoginPlatform;
import paging.PageLoadState;
import app.galravik.SmbFileInfo;
import app.transfer.task2.ReconnectTipDialog;
import app.transfer.callback.CallbackHandler;
import app.sms.select.SmsItemCallback;
import app.sms.select.SmsItemHolder;
import app.sms.select.SmsSelectViewModel;
import app.sort2.NameComparator;
import app.trade.list.OrderListAdapter;
import app.click2.TransferFragment;
import app.transfer.select.FileViewHolder;
import app.transfer.select.LocalStorageAdapter;
import app.transfer.smssave.SmsFileSaveFragment;
import app.ui.dialog.UserLimitDialog;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;
import contact.install.ContactMergeFragment;
import contact.install.ImportCompleteAction;
import contact.install.ImportErrorConsumer;
import contact.install.ImportProgressConsumer;
import contact.install.MergeReadyConsumer;
import dialog.MessageDialog;
import fileselect.FileSelectorViewModel;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import util.Logs;
import util.PinyinComparator;
import wxapi.WxApiManager;
import wxsdk.WxApiProvider;

import com.bumptech.glide.Glide;
import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.db.entity.LanDeviceItem;
import com.quavetia.app.transfer.db.entity.LanDeviceItemDao;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.transfer.page.uc.clear.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPayDialog;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.page.welcome.WelcomeActivity;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.page.webview.WebViewActivity;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * One class serves every click type, so a single listener class can be attached to any view with a
 * small integer instead of a separate anonymous class per button.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick. Any value outside 0 to 25 falls to the default branch.
     */
    public final int action;
    /**
     * Its runtime type must match what the branch for action expects, because each branch casts it
     * without checking. A mismatch throws ClassCastException when the view is clicked.
     */
    public final Object target;


    /**
     * The argument order is target first, then action, which is the reverse of the field order.
     */
    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each branch works only with the object it casts from target, plus process-wide
        // singletons such as DbManager, AppContainer and ConfigStore.
        switch (action) {
            case 0: {
                // After the dialog is dismissed, the confirm listener receives the negative button
                // id. The branch does nothing more when no listener is set.
                TaskDeleteDialog dialog = (TaskDeleteDialog) target;
                dialog.dismiss();
                if (dialog.onConfirmListener != null) {
                    dialog.onConfirmListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            }
            case 1: {
                TransferFragment fragment = (TransferFragment) target;
                Intent intent = new Intent(fragment.requireActivity(), TransStartActivity.class);
                // TransStartActivity receives this action string, so the branch opens it for a new
                // transfer rather than a resumed one.
                intent.setAction("TransStartActivity.start.new");
                fragment.startActivity(intent);
                break;
            }
            case 2: {
                UserCenterFragment fragment = (UserCenterFragment) target;
                // A non-null user LiveData value is treated as signed in and opens the profile
                // screen. A null value sends the user to login instead.
                if (fragment.viewModel.user.getValue() != null) {
                    Intent intent = new Intent(fragment.requireContext(), UserDataActivity.class);
                    fragment.startActivity(intent);
                } else {
                    LoginActivity.start(fragment.requireActivity());
                }
                break;
            }
            case 3: {
                LanFileHolder holder = (LanFileHolder) target;
                // The holder has no item bound yet, so the click is ignored and no row position or
                // browser is read.
                if (holder.selectedItem == null) {
                    return;
                }
                // The position is read before any change so the same row can be refreshed after
                // its selection toggles.
                int position = holder.getAdapterPosition();
                SmbFileInfo file = holder.selectedItem;
                LanPcBrowserFragment browser = ((DeviceAdapterItem) holder.listener).fragment;
                // Directories always open, even in selection mode. Plain files open only when
                // selection mode is off; otherwise the else branch below toggles them.
                if (file.isDirectory || !browser.selectionModel.isEnabled()) {
                    if (file.isDirectory) {
                        // The subscription is kept on the browser so it can be disposed elsewhere.
                        // OpenResultConsumer receives the listing, and errors go to the RxJava
                        // default error consumer.
                        browser.loadDisposable = (ConsumerSingleObserver) browser.viewModel.loadItems(file)
                                .subscribe(new OpenResultConsumer(browser, 2), Functions.ERROR_CONSUMER);
                    } else if (browser.selectionModel.isEnabled()) {
                        browser.selectionModel.toggleSelection(file);
                    } else if (FileTypes.isImage(file.displayName) && file.size < 41943040L) {
                        // images under 40 MB are previewed in place
                        browser.binding.imgPreviewLayout.setVisibility(View.VISIBLE);
                        Glide.with(browser).load(file).into(browser.binding.imgPreviewImg);
                    } else {
                        // Any file that is not a small image cannot be opened in place, so only
                        // the prepared snackbar is shown.
                        browser.snackbar.show();
                    }
                } else {
                    // The file enters or leaves the selection, and only this row is redrawn so its
                    // check state follows.
                    browser.selectionModel.toggleSelection(file);
                    browser.fileAdapter.notifyItemChanged(position);
                }
                break;
            }
            case 4: {
                LanScanActivity activity = (LanScanActivity) target;
                LanScanViewModel scanModel = activity.viewModel;
                Observable data;
                // While a scan subscription exists, the new request becomes an error observable
                // carrying a message, and no devices are cleared or scanned.
                if (scanModel.scanDisposable != null) {
                    Exception error = new Exception("正在扫描局域网设备");
                    data = Observable.error(error);
                } else {
                    // The list, found counter and progress are reset before a new scan so the
                    // screen starts from zero.
                    scanModel.devices.clear();
                    scanModel.foundCount.setValue(0);
                    scanModel.progress.setValue(0.0F);
                    ArrayList<Inet4Address> addressList = new ArrayList<>();
                    try {
                        // An exception anywhere in the enumeration ends the collection early. The
                        // addresses gathered so far are still scanned, and the failure is only
                        // logged.
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        while (networkInterfaces.hasMoreElements()) {
                            NetworkInterface networkInterface = networkInterfaces.nextElement();
                            List<InterfaceAddress> interfaceAddresses;
                            if (networkInterface != null) {
                                interfaceAddresses = networkInterface.getInterfaceAddresses();
                            } else {
                                interfaceAddresses = null;
                            }
                            if (interfaceAddresses == null) {
                                continue;
                            }
                            for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                                if (interfaceAddress == null) {
                                    continue;
                                }
                                InetAddress inetAddress = interfaceAddress.getAddress();
                                if (inetAddress instanceof Inet4Address && inetAddress.isSiteLocalAddress()) {
                                    // every address of the local subnet becomes a scan candidate
                                    short prefixLength = interfaceAddress.getNetworkPrefixLength();
                                    // The mask has one bit set per host bit. For example, a prefix
                                    // of 24 sets bits 0 to 7 and gives 0xFF; a prefix of 32 gives
                                    // 0 and no candidates.
                                    int hostMask = 0;
                                    for (int bit = 0; bit < 32 - prefixLength; bit++) {
                                        hostMask = (int) (hostMask | 1L << bit);
                                    }
                                    byte[] raw = ((Inet4Address) inetAddress).getAddress();
                                    int address = ~hostMask & ((raw[0] & 0xff) << 24) + ((raw[1] & 0xff) << 16)
                                            + ((raw[2] & 0xff) << 8) + (raw[3] & 0xff);
                                    // Setting every host bit gives the broadcast address, such as
                                    // 192.168.1.255. The loop stops before it, so a /24 walks .0
                                    // through .254 and yields 255 candidates.
                                    int broadcast = hostMask | address;
                                    for (; address < broadcast; address++) {
                                        byte[] bytes = new byte[4];
                                        byte part0 = bytes[0] = (byte) (address >> 24 & 0xff);
                                        byte part1 = bytes[1] = (byte) (address >> 16 & 0xff);
                                        byte part2 = bytes[2] = (byte) (address >> 8 & 0xff);
                                        byte part3 = bytes[3] = (byte) (address & 0xff);
                                        // skip addresses with a 255 octet
                                        if (part0 != -1 && part1 != -1 && part2 != -1 && part3 != -1) {
                                            // getByAddress with four bytes builds an IPv4 address
                                            // without a DNS lookup, so the cast to Inet4Address
                                            // holds.
                                            addressList.add((Inet4Address) InetAddress.getByAddress(bytes));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logs.DEFAULT.error("get network fail: ".concat(e.getClass().getSimpleName()));
                    }
                    // drop the devices stored earlier for this network
                    String lanKey = LanScanViewModel.currentLanKey();
                    DbManager db = DbManager.Holder.INSTANCE;
                    QueryBuilder<LanDeviceItem> queryBuilder = db.daoSession.getLanDeviceItemDao().queryBuilder();
                    Property lanKeyProperty = LanDeviceItemDao.Properties.LanKey;
                    // Only rows saved under the current network key are selected, so devices
                    // remembered for other networks stay in the database.
                    queryBuilder.where(new WhereCondition.PropertyCondition(lanKeyProperty, "=?", lanKey));
                    Query<LanDeviceItem> query = queryBuilder.build();
                    List staleItems = query.list();
                    // deleteInTx removes all matching rows in one transaction. The size check
                    // skips an empty delete.
                    if (staleItems.size() > 0) {
                        db.daoSession.getLanDeviceItemDao().deleteInTx(staleItems);
                    }
                    Object[] logArgs = {staleItems.size()};
                    scanModel.log.debug("clear lan device count: %d", logArgs);
                    // Dispatcher mode 4 probes the collected candidate addresses. Because of
                    // subscribeOn, that work runs on an IO thread, and results are delivered on
                    // the main thread.
                    app.transfer.net.CallbackDispatcher scanCall = new app.transfer.net.CallbackDispatcher(4, scanModel, addressList);
                    Observable scanSource = Observable.create(scanCall).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                    // doOnSubscribe fires when the chain is subscribed below, before any probing
                    // starts. doFinally fires once after completion, error or disposal.
                    UiDispatcher subscribeHandler = new UiDispatcher(scanModel, 3);
                    Observable withSubscribe = scanSource.doOnSubscribe(subscribeHandler);
                    CallbackHandler resultHandler = new CallbackHandler(scanModel, 3);
                    Observable withResult = withSubscribe.doFinally(resultHandler);
                    app.transfer.net.CallbackDispatcher saveCall = new app.transfer.net.CallbackDispatcher(5, scanModel, lanKey);
                    // doOnNext sits after observeOn, so each found device is passed to dispatcher
                    // mode 5 with the network key on the main thread.
                    data = withResult.doOnNext(saveCall);
                }

                // Completion runs ScanFinishAction for the activity. It is attached to both the
                // scan chain and the already-scanning error path, but an error observable never
                // completes.
                ScanFinishAction operator = new ScanFinishAction(activity);
                Observable task = data.doOnComplete(operator);
                // Emitted items go to LanCallback mode 5, and errors, including the
                // already-scanning one, go to the activity's dispatcher mode 5.
                Disposable disposable = task.subscribe(
                        new LanCallback(5),
                        new CallbackDispatcher(activity, 5));
                // The log records only the hash of the subscription; the Disposable is not kept by
                // this branch.
                activity.log.info("device scan start: " + disposable.hashCode());
                break;
            }
            case 5: {
                WxLoginFragment fragment = (WxLoginFragment) target;
                fragment.viewModel.login(LoginPlatform.alipay);
            }
            break;
            case 6: {
                // Cases 6, 7, 18 and 25 follow the same pattern: dismiss first, then report the
                // positive button to the optional confirm listener.
                ReconnectTipDialog dialog = (ReconnectTipDialog) target;
                dialog.dismiss();
                if (dialog.confirmListener != null) {
                    dialog.confirmListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;
            }
            case 7: {
                UserLimitDialog dialog = (UserLimitDialog) target;
                dialog.dismiss();
                if (dialog.confirmListener != null) {
                    dialog.confirmListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;
            }
            case 8: {
                ApkSelectFragment fragment = (ApkSelectFragment) target;
                ApkSelectViewModel viewModel = fragment.viewModel;
                List<AppInfo> list = viewModel.appList.getValue();
                if (list != null) {
                    HashMap<String, AppInfo> selectedMap = viewModel.selectedMap;
                    // The selection size is captured before clearing, because clearing is what
                    // allows one click to toggle between all and none.
                    int currentSelSize = selectedMap.size();
                    int listSize = list.size();
                    selectedMap.clear();
                    // The map is refilled only when not everything was selected. For example, 3 of
                    // 5 selected becomes 5 of 5, while 5 of 5 becomes 0. Equal counts alone count
                    // as all selected.
                    if (currentSelSize != listSize) {
                        for (AppInfo file : list) {
                            // Entries are keyed by package name, so two entries with the same
                            // package collapse into one. A null entry is stored under a null key.
                            selectedMap.put(file != null ? file.getPackageName() : null, file);
                        }
                    }
                }
                // The adapter and buttons refresh even when the app list is null and nothing
                // changed.
                fragment.adapter.notifyDataSetChanged();
                fragment.updateSelectionButtons();
                break;
            }
            // The clicked view is passed on, so the fragment can tell which option was pressed.
            case 9:
                CallLogSelectFragment.onOptionClick((CallLogSelectFragment) target, view);
                break;
            case 10: {
                ContactMergeFragment fragment = (ContactMergeFragment) target;
                ContentResolver resolver = fragment.requireContext().getContentResolver();
                // The selection is read once here. The chain indexes into this list, so its size
                // fixes how many items are emitted.
                ArrayList contactList = fragment.viewModel.getMergeSelected();
                // The chain emits each index of the contact list, maps it to its contact, then
                // maps again with the content resolver on the IO workers, delivering back on the
                // main thread.
                Observable source = Observable.range(0, contactList.size());
                final Observable step1 = source.map(
                        new CallbackDispatcher(contactList, 22));
                final Observable step2 = step1.map(
                        new UiDispatcher(resolver, 16))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                // subscribeOn applies to the whole upstream, so both maps run on an IO thread,
                // while the subscribe, complete and progress callbacks run on the main thread.
                final Observable step3 = step2.doOnSubscribe(
                        new MergeReadyConsumer(fragment));
                // With an empty selection, range emits nothing and completes at once, so the
                // fragment gets its ready and complete callbacks with no progress items.
                Observable task = step3.doOnComplete(
                        new ImportCompleteAction(fragment));
                // Each mapped result is passed to the progress consumer. An error ends the chain
                // and is handed to the error consumer instead of the completion action.
                task.subscribe(
                        new ImportProgressConsumer(fragment),
                        new ImportErrorConsumer(fragment));
                break;
            }
            case 11: {
                FileViewHolder holder = (FileViewHolder) target;
                FileData fileData = holder.currentFile;
                // Nothing happens when the holder has no file bound.
                if (fileData == null) return;
                LocalStorageAdapter adapter = ((LocalStorageAdapter) holder.callback);
                Fragment fragment = adapter.fragment;
                // A fragment without a context is detached, so no viewer can be started.
                if (fragment.getContext() == null) return;
                try {
                    Uri fileUri;
                    // A stored content URI string takes priority. Otherwise the file store
                    // resolves the local copy and FileUris turns it into a URI.
                    if (!TextUtils.isEmpty(fileData.getUri())) {
                        fileUri = Uri.parse(fileData.getUri());
                    } else {
                        File file = AppContainer.Holder.INSTANCE.fileStore.getLocalFile(fileData);
                        fileUri = FileUris.getUri(fragment.requireContext(), file);
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A null MIME type leaves the choice of viewer to the system based on the URI
                    // alone.
                    intent.setDataAndType(fileUri, null);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    MessageDialog.newInstance(0L, "请在系统文件浏览器中，查看该文件")
                            .show(fragment.getParentFragmentManager(), "errorTip");
                }
                break;
            }
            case 12: {
                BackupFileHolder holder = (BackupFileHolder) target;
                FileData file = holder.file;
                if (file == null) {
                    return;
                }
                BackupFileFragment fragment = ((BackupFileCallback) holder.callback).fragment;
                // Backup results are looked up by the file's key. A missing entry or a null result
                // both mean the backup has not finished.
                TransResult res = (TransResult) fragment.viewModel.results.get(file.getKey());
                String path = res != null ? res.getResult() : null;
                if (path == null) {
                    Toast.makeText(fragment.requireContext(), "文件备份未完成", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // FileUris wraps the backed-up path; a bad path or FileProvider mismatch
                    // throws into the catch below.
                    Uri uri = FileUris.getUri(fragment.requireContext(), new File(path));
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, null);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    MessageDialog dialog = MessageDialog.newInstance(0L, "请在系统文件浏览器中，查看该文件");
                    // The dismiss listener is attached before show so closing the error dialog
                    // reaches the fragment with the false flag.
                    dialog.dismissListener = new BackupErrorListener(fragment, false);
                    dialog.show(fragment.getParentFragmentManager(), "error");
                }
                break;
            }
            case 13: {
                FileSelectorActivity activity = (FileSelectorActivity) target;
                FileSelectorViewModel viewModel = activity.viewModel;
                // 处理已选择文件的路径格式
                String parentPath = viewModel.storageRoot.getAbsolutePath();
                // The root length is computed once and reused to cut the root prefix off every
                // selected path.
                int parentPathLength = parentPath.length();

                // The selected set is copied into a list so each file gets a stable index before
                // sorting.
                List<File> fileList = new ArrayList<>(viewModel.selectedFiles);
                List<FileData> fileDataList = new ArrayList<>(fileList.size());
                for (int i = 0; i < fileList.size(); i++) {
                    File selectedFile = fileList.get(i);
                    String fileName = selectedFile.getAbsolutePath();
                    boolean isChild = false;
                    // 相对路径，相对路径存储所选目录
                    if (fileName.indexOf(parentPath) == 0) {
                        // For example, with root /storage/emulated/0, the file
                        // /storage/emulated/0/Download/a.txt keeps /Download/a.txt with relative
                        // set to true. Paths outside the root stay absolute.
                        fileName = fileName.substring(parentPathLength);
                        isChild = true;
                    }
                    FileData fileData = new FileData();
                    // The index records the order of the copied list, and the sort below reorders
                    // items without rewriting it.
                    fileData.setIndex(i);
                    fileData.setPath(fileName);
                    fileData.setRelative(isChild);
                    fileData.setName(selectedFile.getName());
                    fileData.setSize(selectedFile.length());

                    fileDataList.add(fileData);
                }
                // Items are sorted by file name using PinyinComparator inside NameComparator mode
                // 2 before they are saved.
                Collections.sort(fileDataList, new NameComparator(new PinyinComparator(), 2));

                // The cast holds because the list was created as an ArrayList above.
                viewModel.fileSource.saveFiles((ArrayList<FileData>) fileDataList);

                // The result is set before finish so the caller receives RESULT_OK once the files
                // have been saved.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
            case 14: {
                FileSelectorAdapter.FileActionListener listener = (FileSelectorAdapter.FileActionListener) target;
                ((ActivityFileRowFactory) listener).activity.pickerLauncher.launch("*/*");
                break;
            }
            case 15: {
                SmsFileSaveFragment fragment = (SmsFileSaveFragment) target;
                Context context = fragment.getContext();
                // Without a context the fragment is detached, and no share request is sent.
                if (context != null) {
                    File file = new File(fragment.filePath);
                    Uri fileUri = FileUris.getUri(fragment.requireContext(), file);
                    // The bare file name becomes the message title shown with the shared file.
                    String fileName = new File(fragment.filePath).getName();

                    WxApiManager wxApi = WxApiProvider.get();
                    // Read permission on the content URI is granted to that package, because the
                    // receiving app opens the file through the URI string set just below.
                    context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    WXFileObject fileObject = new WXFileObject();
                    fileObject.filePath = fileUri.toString();
                    WXMediaMessage message = new WXMediaMessage();
                    message.mediaObject = fileObject;
                    message.title = fileName;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time makes the transaction string differ between shares, so
                    // responses can be matched to the request.
                    req.transaction = "file." + System.currentTimeMillis();
                    req.message = message;
                    // share into a chat session
                    req.scene = 0;
                    // The request goes through the shared API instance from WxApiProvider, and no
                    // result is checked here.
                    wxApi.api.sendReq(req);
                }
                break;
            }
            case 16: {
                SmsSelectActivity activity = (SmsSelectActivity) target;
                // Select-all is chosen whenever fewer items are counted as selected than the
                // adapter shows; otherwise this click clears the visible selection.
                final boolean isSelectAll = activity.viewModel.selectedCount < activity.adapter.getItemCount();
                SmsSelectViewModel viewModel = activity.viewModel;
                if (isSelectAll) {
                    // Only the filtered messages are added, and entries selected outside the
                    // current filter stay in the map.
                    List<SmsData> smsList = viewModel.filterList(viewModel.smsList.getValue());
                    final HashMap<String, SmsData> selectedMap = viewModel.selectedMap;
                    for (SmsData sms : smsList) {
                        selectedMap.put(SmsSelectViewModel.keyOf(sms), sms);
                    }
                    // The count follows the filtered list, while selectedSize follows the whole
                    // map. For example, 2 hidden selections plus 5 visible ones give a count of 5
                    // and a size of 7.
                    viewModel.selectedCount = smsList.size();

                    viewModel.selectedSize.setValue(selectedMap.size());
                } else {
                    List<SmsData> smsList = viewModel.filterList(viewModel.smsList.getValue());
                    final HashMap<String, SmsData> selectedMap = viewModel.selectedMap;
                    for (SmsData sms : smsList) {
                        // Deselecting removes only the visible messages' keys, so selections
                        // hidden by the filter survive.
                        selectedMap.remove(SmsSelectViewModel.keyOf(sms));
                    }
                    viewModel.selectedCount = 0;

                    viewModel.selectedSize.setValue(selectedMap.size());
                }

                // Every row is redrawn because many check states may have changed at once.
                activity.adapter.notifyDataSetChanged();
                break;
            }
            case 17: {
                final SmsItemHolder itemHolder = (SmsItemHolder) target;
                // Nothing happens when the holder has no message bound.
                if (itemHolder.sms == null) return;
                int adapterPosition = itemHolder.getAdapterPosition();
                SmsData sms = itemHolder.sms;
                SmsSelectActivity activity1 = ((SmsItemCallback) itemHolder.callback).activity;
                SmsSelectViewModel viewModel = activity1.viewModel;
                String key = SmsSelectViewModel.keyOf(sms);
                HashMap<String, SmsData> selectedMap = viewModel.selectedMap;
                int count;
                // remove returning the old value tells whether the message was selected. For
                // example, a count of 3 becomes 2 when a selected row is tapped, or 4 when an
                // unselected one is.
                if (selectedMap.remove(key) != null) {
                    count = viewModel.selectedCount - 1;
                } else {
                    selectedMap.put(key, sms);
                    count = viewModel.selectedCount + 1;
                }
                viewModel.selectedCount = count;
                viewModel.selectedSize.setValue(selectedMap.size());
                // The position read earlier identifies the row, and only that row is redrawn.
                activity1.adapter.notifyItemChanged(adapterPosition);
                break;
            }
            case 18: {
                ConfirmDialog dialog = (ConfirmDialog) target;
                dialog.dismiss();
                if (dialog.confirmListener != null) {
                    dialog.confirmListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;
            }
            case 19: {
                ClearStorageActivity activity = (ClearStorageActivity) target;
                String title = activity.getString(R.string.ca_clear_title_sess);
                // The confirm dialog gets the string resource as its title and StorageAction mode
                // 4 as what runs on confirmation.
                activity.showConfirm(new StorageAction(activity, 4), title);
                break;
            }
            case 20: {
                OrderListAdapter holder1 = (OrderListAdapter) target;
                // Clicks on the footer only retry after a failed page load; in any other load
                // state they are ignored.
                if (PageLoadState.loadFail.equals(holder1.loadState)) {
                    TradeListActivity.reload(((TradeListActivity.OrderCallback) holder1.owner).outer);
                }
                break;
            }
            case 21: {
                // The dialog starts payment itself; this listener only forwards the click.
                VipPayDialog dialog = (VipPayDialog) target;
                dialog.startPay();
                break;
            }
            case 22: {
                VipPurchaseActivity activity = (VipPurchaseActivity) target;

                // Case 24 stores this URL when both agreements are confirmed. Until then the key
                // is absent, and the click opens nothing.
                String comUseUrl = ConfigStore.Holder.INSTANCE.preferences.getString("L_URL_ComUse", null);
                if (comUseUrl != null) {
                    WebViewActivity.start(activity,
                            activity.getString(R.string.tip_user_agreement),
                            comUseUrl);
                }
                break;
            }
            case 23: {
                UpdateActivity activity = (UpdateActivity) target;
                File installFile = activity.viewModel.installFile;
                // Without a downloaded package there is nothing to install, so the click is only
                // logged.
                if (installFile == null) {
                    activity.log.info("install file is null.");
                    return;
                }

                Uri uri;
                // From API 24 on, file URIs cannot be shared with other apps, so a content URI
                // from FileUris is used. Older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileUris.getUri(activity, installFile);
                } else {
                    uri = Uri.fromFile(installFile);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The package archive MIME type routes the intent to the system package installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
                break;
            }
            case 24: {
                UserAgreementFragment fragment = (UserAgreementFragment) target;

                FragmentActivity activity = fragment.getActivity();
                // The agreement is accepted only while the fragment is hosted by WelcomeActivity.
                // On other hosts the click does nothing.
                if (activity instanceof WelcomeActivity) {
                    WelcomeActivity activity1 = (WelcomeActivity) activity;
                    AgreementViewModel viewModel = activity1.viewModel;
                    ProductContract userAgreement = viewModel.userAgreement;
                    ProductContract privacyAgreement = viewModel.privacyPolicy;
                    boolean confirmed = false;
                    // Both contracts must have loaded. If either is null, nothing is saved and the
                    // app stays on the welcome screen.
                    if (userAgreement != null && privacyAgreement != null) {
                        confirmed = true;
                        // Each contract is marked confirmed under a key built from its id, and
                        // both URLs are stored for later use, such as the one case 22 opens.
                        SharedPreferences.Editor editor = ConfigStore.Holder.INSTANCE.preferences.edit();
                        editor.putBoolean("L_CONFIRM_CONTRACT." + privacyAgreement.getId(), true);
                        editor.putString("L_URL_ComUse", userAgreement.getUrl());
                        editor.putBoolean("L_CONFIRM_CONTRACT." + userAgreement.getId(), true);
                        editor.putString("L_URL_Privacy", privacyAgreement.getUrl());
                        // apply writes to disk in the background, but the values are already
                        // visible in memory when enterMain runs next.
                        editor.apply();
                    }
                    if (confirmed) {
                        activity1.enterMain();
                    }
                }
                break;
            }
            case 25: {
                // Same steps as case 18, so the same ConfirmDialog can be wired through either
                // action value.
                ConfirmDialog dialog = (ConfirmDialog) target;
                dialog.dismiss();
                if (dialog.confirmListener != null)
                    dialog.confirmListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
                break;
            }
            // Every action value without its own case lands here and expects a
            // MediaPickerActivity, whose preview request is switched off.
            default:
                ((MediaPickerActivity) target).viewModel.previewRequest.setValue(false);
        }
    }
}
