/*
 * Routes many unrelated RxJava and AndroidX callbacks through one class. The kind value fixed at
 * construction picks the branch that accept, apply and onChanged run, and target is cast to
 * whatever type that branch needs. The two subscribe methods, onItemClick and run ignore kind and
 * use target directly. Most branches either rebuild view-model lists and publish them through
 * LiveData, or push LiveData values into views. Together, the two apply branches turn a list index
 * into an ImportProgress and then insert that contact through a ContentResolver.
 */
package app.click3;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.ImportProgress;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.widget.DeviceChooseTipView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedDeque;

import ticker.TimeTicker;

import contact.install.ContactInstallFragment;
import contact.install.ContactInstallFragment2;
import contact.install.ContactInstallViewModel;
import contact.install.ImportProgressViewModel;
import contact.install.ImportingDialogFragment;

import contactpreview.ContactPreviewFragment;
import contactpreview.ContactPreviewViewModel;

import app.transfer.callback.HomeViewModel;
import apk.install.ApkTaskInstallFragment;
import app.apk.select.ApkSelectFragment;
import app.transfer.calllog.CallLogInstallFragment;
import app.calllog2.CallLogSelectFragment;
import app.calllog2.CallLogSelectViewModel;
import filelist.SelectedFileAdapter;
import fileselection.FileSelectionViewModel;
import app.lan.pcbrowser.LanPcBrowserFragment;
import app.lan.pcbrowser.SmbBrowserViewModel;
import app.transfer.net.TransSession;
import app.transfer.edit.TransferEditActivity;
import fileselect.FileSelectorFragment;
import fileselect.FileSelectorViewModel;
import app.transfer.endextract.ConnectFragment;
import app.transfer.endextract.ConnectViewModel;
import app.transfer.end.TransEndListFragment;
import app.media.display.MediaGridFragment;
import app.transfer.dispatch.WebSocketSessionHandler;
import app.transfer.startedit.ResourceSelection;
import extract.ExtractModel;
import format.FileSizeFormatter;
import model.TransResourceType;
import storage.TransResourceDir;
import storage.TransTaskDir;
import smscode.SmsCodeFragment;

// One class for several callbacks; kind selects which one runs.
public final class CallbackDispatcher implements ObservableOnSubscribe, Consumer, SingleOnSubscribe, Observer, TransResourceView.OnTypeClickListener, Function, Action {
    /**
     * Selects the branch in accept, apply and onChanged; a kind with no case of its own falls to
     * that method's default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch casts and acts on; if it is not the type the kind expects, the
     * cast throws ClassCastException when the callback fires.
     */
    public final Object target;

    /**
     * Used as the Observable.create source for a TransferFile. Nothing is emitted here: the
     * emitter is only stored in the transfer's pipeline field, so items reach subscribers only
     * through that field.
     */
    @Override
    public final void subscribe(ObservableEmitter pipeline) {
        TransferFile transfer = (TransferFile) target;
        transfer.pipeline = pipeline;
    }

    /**
     * Consumer entry point. Kinds 1, 3, 4, 5, 7, 10, 11, 13, 14, 16, 17, 18, 19 and 20 have their
     * own cases; every other kind, including 0, lands in the default branch, which requires a
     * ContactInstallFragment target.
     */
    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 1 : {
                // The consumed File is attached to the Request held as target.
                Request.attachExtraFile((Request) target, (File) value);
                break;
            }
            case 3 : {
                HomeViewModel homeViewModel = (HomeViewModel) target;
                // Only logs; the consumed value is not read.
                homeViewModel.logger.info("LoginRefresh fail");
                break;
            }
            case 4 : {
                TimeTicker ticker = (TimeTicker) target;
                // postValue rather than setValue, so this tick can arrive on any thread; observers
                // get the current wall-clock time in milliseconds.
                ticker.now.postValue(System.currentTimeMillis());
                break;
            }
            case 5 : {
                LanScanActivity activity = (LanScanActivity) target;
                Throwable error = (Throwable) value;
                // A duration of 0 is Toast.LENGTH_SHORT; the text is the throwable's own message,
                // which may be null.
                Toast.makeText(activity, error.getMessage(), 0).show();
                activity.logger.info("pc device scan fail");
                break;
            }
            case 7 : {
                SmbBrowserViewModel browserModel = (SmbBrowserViewModel) target;
                Integer childCount = (Integer) value;
                browserModel.log.info("load child count: " + childCount);
                break;
            }
            case 10 : {
                ConnectFragment fragment = (ConnectFragment) target;
                TransTaskDir taskDir = (TransTaskDir) value;
                FragmentActivity hostActivity = fragment.getActivity();
                // Continues only while the fragment is attached to a TransEndActivity; when
                // getActivity returns null or another host, the whole branch does nothing.
                TransEndActivity activity = hostActivity instanceof TransEndActivity ? (TransEndActivity) hostActivity : null;
                if (activity != null) {
                    ExtractModel extractModel = fragment.extractModel;
                    TransSession session = fragment.viewModel.connection;
                    // The extract model receives the connect view model's session, and that
                    // session's listener is replaced by the extract model's listener, before the
                    // activity is reloaded.
                    extractModel.sessionLive.setValue(session);
                    session.listener = extractModel.listener;
                    TransTask task = taskDir.task;
                    // Throws NullPointerException when the extracted dir has no task; by then the
                    // session wiring above has already happened.
                    Objects.requireNonNull(task);
                    long taskId = task.getId();
                    String taskIdLog = "task extract: " + taskId;
                    Log.d(TransEndActivity.TAG, taskIdLog);
                    Intent intent = new Intent(activity, TransEndActivity.class);
                    intent.setAction("TransEndActivity.load.task");
                    intent.putExtra("task.id", taskId);
                    // The activity's own intent is replaced, with the load action and the task id,
                    // instead of starting a new activity; handleIntent is then called on the same
                    // instance with no arguments.
                    activity.setIntent(intent);
                    activity.handleIntent();
                }
                break;
            }
            case 11 : {
                ConnectViewModel connectModel = (ConnectViewModel) target;
                TransTaskDir extracted = (TransTaskDir) value;
                // Log only; throws NullPointerException if the extracted dir carries no task.
                connectModel.logger.info("extract success " + extracted.task.getId());
                break;
            }
            case 13 : {
                ApkTransActivity activity = (ApkTransActivity) target;
                // The value is ignored; the activity's settings dialog fragment is shown under the
                // tag "loading". Kinds 16 and 19 do the same for their own activities.
                activity.settings.show(activity.getSupportFragmentManager(), "loading");
                break;
            }
            case 14 : {
                ApkTaskInstallFragment fragment = (ApkTaskInstallFragment) target;
                List apps = (List) value;
                // The map is cleared first, so packages missing from the new list do not linger.
                // It is keyed by package name, so if two entries share a name the later one wins.
                HashMap appMap = fragment.viewModel.installedVersions;
                appMap.clear();
                Iterator iterator = apps.iterator();
                while (iterator.hasNext()) {
                    AppInfo info = (AppInfo) iterator.next();
                    appMap.put(info.getPackageName(), info);
                }
                // Notified only after the map is fully rebuilt, so rows bind against the complete
                // set.
                fragment.adapter.notifyDataSetChanged();
                break;
            }
            case 16 : {
                TransCallLogActivity activity = (TransCallLogActivity) target;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                activity.settings.show(fragmentManager, "loading");
                break;
            }
            case 17 : {
                CallLogInstallFragment fragment = (CallLogInstallFragment) target;
                fragment.logger.info("CallLog import success: " + Boolean.TRUE.equals((Boolean) value));
                break;
            }
            case 18 : {
                // Wraps each loaded call log in a SelectData and keeps the earlier selection. A
                // log counts as selected when some entry in selectedIds has the same date, type
                // and number. For example, loaded logs A, B and C, with selectedIds holding an
                // equal copy of B, give one selected snapshot and a count of 1.
                CallLogSelectFragment fragment = (CallLogSelectFragment) target;
                List logs = (List) value;
                CallLogSelectViewModel viewModel = fragment.viewModel;
                ArrayList snapshots = new ArrayList();
                Iterator iterator = logs.iterator();
                int selectedCount = 0;
                while (iterator.hasNext()) {
                    CallLogInfo info = (CallLogInfo) iterator.next();
                    ArrayList selectedLogs = viewModel.selectedIds;
                    boolean selected = false;
                    // A null entry is still wrapped, but it stays unselected because there is
                    // nothing to compare.
                    if (info != null) {
                        String number = info.getNumber();
                        long date = info.getDate();
                        int type = info.getType();
                        Iterator selectedIterator = selectedLogs.iterator();
                        while (selectedIterator.hasNext()) {
                            CallLogInfo picked = (CallLogInfo) selectedIterator.next();
                            // Every entry of selectedIds is scanned for each loaded log.
                            // TextUtils.equals treats two null numbers as equal.
                            if (picked.getDate() == date && picked.getType() == type && TextUtils.equals(picked.getNumber(), number)) {
                                selected = true;
                                break;
                            }
                        }
                    }
                    SelectData snapshot = new SelectData(info);
                    snapshot.setSelected(selected);
                    snapshots.add(snapshot);
                    if (selected) {
                        ++selectedCount;
                    }
                }
                ArrayList items = viewModel.items;
                // The items list is emptied and refilled in place, so anyone holding this same
                // list instance sees the new contents.
                items.clear();
                items.addAll(snapshots);
                // setValue must run on the main thread. The count equals the number of snapshots
                // marked selected above.
                viewModel.selectedCount.setValue(selectedCount);
                // The adapter gets a read-only view of the view model's list, not a copy.
                fragment.adapter.setItems(Collections.unmodifiableList(fragment.viewModel.items));
                break;
            }
            case 19 : {
                ContactTransActivity activity = (ContactTransActivity) target;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                activity.settings.show(fragmentManager, "loading");
                break;
            }
            case 20 : {
                // Stores the loaded contacts, then works out which of them are new: a contact is
                // new when it equals no contact in existingContacts. The display list is existing
                // contacts first, then new ones. For example, existing [A, B] and loaded [B, C]
                // give newContacts [C] and display [A, B, C].
                ContactPreviewFragment fragment = (ContactPreviewFragment) target;
                List loaded = (List) value;
                ContactPreviewViewModel viewModel = fragment.viewModel;
                ArrayList contacts = viewModel.contacts;
                contacts.clear();
                contacts.addAll(loaded);
                ArrayList newContacts = viewModel.newContacts;
                newContacts.clear();
                ArrayList existingContacts = viewModel.existingContacts;
                // Copied so that appending new contacts to display leaves existingContacts
                // untouched.
                ArrayList display = new ArrayList(existingContacts);
                Iterator iterator = contacts.iterator();
                while (iterator.hasNext()) {
                    Contact contact = (Contact) iterator.next();
                    Iterator existingIterator = existingContacts.iterator();
                    boolean had = false;
                    while (existingIterator.hasNext()) {
                        Contact existing = (Contact) existingIterator.next();
                        if (existing.equals(contact)) {
                            had = true;
                            break;
                        }
                    }
                    if (!had) {
                        // Duplicates inside the loaded list are not merged; two equal new contacts
                        // are both added.
                        newContacts.add(contact);
                        display.add(contact);
                    }
                }
                viewModel.displayLive.setValue(display);
                break;
            }
            default : {
                // Sorts the user's selected contacts against the contacts already on the device.
                // First the device contacts are grouped by name; HashMap accepts a null name as a
                // key. Each selected contact then goes into exactly one of three groups: no device
                // contact shares its name, so it is new; merging with its same-name group adds
                // data, so it is a merge; otherwise it is existing.
                ContactInstallFragment fragment = (ContactInstallFragment) target;
                List deviceContacts = (List) value;
                ContactInstallViewModel viewModel = fragment.viewModel;
                HashMap byName = new HashMap();
                Iterator iterator = deviceContacts.iterator();
                while (iterator.hasNext()) {
                    Contact contact = (Contact) iterator.next();
                    String name = contact.getName();
                    List sameName = (List) byName.get(name);
                    if (sameName == null) {
                        sameName = new ArrayList();
                        byName.put(name, sameName);
                    }
                    sameName.add(contact);
                }
                // Iterates over a copy, so later changes to selectedContacts do not affect this
                // pass.
                ArrayList contacts = new ArrayList(viewModel.selectedContacts);
                ArrayList newContacts = new ArrayList();
                ArrayList mergeContacts = new ArrayList();
                ArrayList existingContacts = new ArrayList();
                for (int j = 0; j < contacts.size(); ++j) {
                    Contact picked = (Contact) contacts.get(j);
                    List matches = (List) byName.get(picked.getName());
                    if (matches == null) {
                        SelectData newData = new SelectData(picked);
                        // New and merge entries are marked selected here; existing entries are
                        // not.
                        newData.setSelected(true);
                        newContacts.add(newData);
                    } else {
                        // Merged against every device contact with the same name. A non-empty
                        // dataNew means the selected contact brings fields that the device does
                        // not have.
                        Contact.MergeContact merged = picked.merge(matches);
                        if (merged.dataNew.size() > 0) {
                            SelectData mergeData = new SelectData(merged);
                            mergeData.setSelected(true);
                            mergeContacts.add(mergeData);
                        } else {
                            SelectData existingData = new SelectData(picked);
                            existingContacts.add(existingData);
                        }
                    }
                }
                // postValue is used for all four results, so this branch can run off the main
                // thread. totalLive carries the device contact count, not the selected count.
                viewModel.contactsLive.postValue(newContacts);
                viewModel.mergeLive.postValue(mergeContacts);
                viewModel.existingLive.postValue(existingContacts);
                viewModel.totalLive.postValue(deviceContacts.size());
                break;
            }
        }
    }

    /**
     * Function entry point. Kind 22 maps a list index to an ImportProgress; every other kind
     * inserts the progress item's contact through the ContentResolver held as target.
     */
    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 22 : {
                List contacts = (List) target;
                Integer index = (Integer) value;
                // The index must lie within the list, or get throws IndexOutOfBoundsException. The
                // list elements must be MergeContact instances.
                Contact.MergeContact mergeContact = (Contact.MergeContact) contacts.get(index);
                // Records the position, the total (the list size) and the contact, so that
                // downstream steps can report progress.
                ImportProgress importProgress = ImportProgress.create(index, contacts.size(), mergeContact);
                // The display name is read back from the progress item's data, which is the same
                // MergeContact.
                importProgress.setName(((Contact.MergeContact) importProgress.data).name);
                return importProgress;
            }
            default : {
                ContentResolver resolver = (ContentResolver) target;
                ImportProgress importProgress = (ImportProgress) value;
                // Only the two checked exceptions are caught. They mark the item failed and call
                // onFailed; any other exception propagates. The same ImportProgress is returned
                // whether the insert succeeds or fails.
                try {
                    Contact contact = (Contact) importProgress.data;
                    contact.insert(resolver);
                    importProgress.setSuccess(true);
                } catch (OperationApplicationException | RemoteException e) {
                    importProgress.setSuccess(false);
                    importProgress.onFailed();
                }
                return importProgress;
            }
        }
    }

    /**
     * Nothing is emitted here; the emitter is only stored on the handler's readyEmitter field.
     */
    @Override
    public final void subscribe(SingleEmitter emitter) {
        WebSocketSessionHandler handler = (WebSocketSessionHandler) target;
        handler.readyEmitter = emitter;
    }

    /**
     * Ignores kind. Launches the activity's result launcher with the clicked type and the current
     * resource's time, or 0 when no resource is being edited.
     */
    @Override
    public final void onItemClick(TransResourceType type) {
        TransferEditActivity activity = (TransferEditActivity) target;
        activity.logger.info("start selector: " + type);
        ActivityResultLauncher launcher = activity.resultLauncher;
        TransResourceDir resourceDir = activity.editor.currentResource;
        long time = resourceDir != null ? resourceDir.time : 0L;
        launcher.launch(new ResourceSelection(time, type));
    }

    /**
     * LiveData observer entry point. Kinds 6, 9, 12, 15, 24, 25, 26 and 27 have their own cases;
     * any other kind is treated as a MediaGridFragment target.
     */
    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 6 : {
                LanPcBrowserFragment fragment = (LanPcBrowserFragment) target;
                Boolean hasFiles = (Boolean) value;
                // Unboxing means a null value throws NullPointerException. 8 is View.GONE and 0 is
                // View.VISIBLE, so true shows the download layout and false shows the upload
                // button.
                if (hasFiles) {
                    fragment.binding.btnUpload.setVisibility(8);
                    fragment.binding.btnDownloadLayout.setVisibility(0);
                } else {
                    fragment.binding.btnUpload.setVisibility(0);
                    fragment.binding.btnDownloadLayout.setVisibility(8);
                }
                fragment.fileAdapter.notifyDataSetChanged();
                break;
            }
            case 9 : {
                SmsCodeFragment fragment = (SmsCodeFragment) target;
                SmsCodeResponse response = (SmsCodeResponse) value;
                // First, the captcha views are shown only when the response has a captcha id. A
                // null response then hides them again, and a response with an image shows them and
                // decodes it. For example, an id with no image leaves the views visible with no
                // new bitmap set.
                int visibility = response != null && response.getCaptchaId() != null ? View.VISIBLE : View.GONE;
                fragment.captchaImage.setVisibility(visibility);
                fragment.captchaInput.setVisibility(visibility);
                fragment.captchaLabel.setVisibility(visibility);
                if (response == null) {
                    fragment.captchaImage.setVisibility(View.GONE);
                    fragment.captchaInput.setVisibility(View.GONE);
                    fragment.captchaLabel.setVisibility(View.GONE);
                } else if (response.getCaptchaImage() != null) {
                    fragment.captchaImage.setVisibility(View.VISIBLE);
                    fragment.captchaInput.setVisibility(View.VISIBLE);
                    fragment.captchaLabel.setVisibility(View.VISIBLE);
                    String image = response.getCaptchaImage();
                    try {
                        // Flag 0 is Base64.DEFAULT. Bad input throws IllegalArgumentException,
                        // which is only logged. If the bytes are not an image, BitmapFactory
                        // returns null and the image view is cleared. The input is cleared and
                        // focused only when the decode does not throw.
                        byte[] bytes = Base64.decode(image, 0);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        fragment.captchaImage.setImageBitmap(bitmap);
                        fragment.captchaInput.setText("");
                        fragment.captchaInput.requestFocus();
                    } catch (IllegalArgumentException e) {
                        SmsCodeFragment.logger.error("error base64");
                    }
                }
                break;
            }
            case 12 : {
                TransEndListFragment fragment = (TransEndListFragment) target;
                List devices = (List) value;
                // A null list counts as empty, which shows the tip view; the adapter still
                // receives the null.
                int size = devices != null ? devices.size() : 0;
                fragment.adapter.setItems(devices);
                RecyclerView recyclerView = (RecyclerView) fragment.binding.recyclerView;
                if (size > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    ((DeviceChooseTipView) fragment.binding.tipView).setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    ((DeviceChooseTipView) fragment.binding.tipView).setVisibility(View.VISIBLE);
                }
                break;
            }
            case 15 : {
                ApkSelectFragment fragment = (ApkSelectFragment) target;
                List apps = (List) value;
                // Items are set before the selection buttons are refreshed.
                fragment.adapter.setItems(apps);
                fragment.updateSelectionButtons();
                break;
            }
            case 24 : {
                ContactInstallFragment2 fragment = (ContactInstallFragment2) target;
                List contacts = (List) value;
                fragment.adapter.setItems(contacts);
                // Items are set before the save button text is updated.
                fragment.updateSaveButtonText();
                break;
            }
            case 25 : {
                ImportingDialogFragment dialogFragment = (ImportingDialogFragment) target;
                Boolean finished = (Boolean) value;
                ImportProgressViewModel progress = dialogFragment.importViewModel;
                int failed = progress.failCount;
                int total = progress.total;
                // With no failures the message shows the total twice, as successes out of total.
                // Otherwise it shows total, successes and failures; for example, total 10 with 2
                // failures gives 10, 8 and 2.
                String text = failed == 0 ? String.format(Locale.US, "保存成功%d/%d条", Integer.valueOf(total), Integer.valueOf(total)) : String.format(Locale.US, "共%d条，保存成功%d条，失败%d条", Integer.valueOf(total), Integer.valueOf(total - failed), Integer.valueOf(failed));
                dialogFragment.tipView.setText(text);
                // The dialog becomes cancelable only once finishing is reported as true. Both the
                // fragment and any dialog that already exists are updated, because the dialog may
                // not have been created yet.
                if (finished != null && finished.booleanValue()) {
                    dialogFragment.setCancelable(true);
                    Dialog dialog = dialogFragment.getDialog();
                    if (dialog != null) {
                        dialog.setCancelable(true);
                    }
                }
                break;
            }
            case 26 : {
                FileSelectorFragment fragment = (FileSelectorFragment) target;
                FileSelectorViewModel viewModel = fragment.viewModel;
                ConcurrentLinkedDeque<FolderDisplay> pathStack = viewModel.pathStack;
                ArrayList<File> folders = new ArrayList<>(pathStack.size());
                // The path stack is walked from head to tail into a breadcrumb list of folders,
                // and the view scrolls to its last entry.
                for (FolderDisplay display : pathStack) {
                    folders.add(display.folder);
                }
                fragment.importAdapter.setItems(folders);
                fragment.fileLayoutManager.scrollToPosition(folders.size() - 1);
                break;
            }
            case 27 : {
                FileSelectorV10Activity activity = (FileSelectorV10Activity) target;
                Integer selectedCount = (Integer) value;
                SelectedFileAdapter selectedAdapter = activity.selectedAdapter;
                FileSelectionViewModel selectionModel = activity.selectionModel;
                // The adapter receives a fresh copy of the selected files, not the view model's
                // own collection.
                selectedAdapter.setItems(new ArrayList<>(selectionModel.selectedFiles));
                String confirm = activity.getString(com.quavetia.app.wykc.R.string.tip_confirm_send_file);
                String count = activity.getString(com.quavetia.app.wykc.R.string.tip_file_selected_count, selectedCount);
                AppCompatTextView confirmView = (AppCompatTextView) activity.binding.confirmView;
                // Joins the confirm text and the count text inside full-width parentheses.
                confirmView.setText(String.format(Locale.US, "%s（%s）", confirm, count));
                break;
            }
            default : {
                // Refreshes the grid with a read-only view of the view model's items. The summary
                // is set only when both a repository and its media data exist.
                MediaGridFragment fragment = (MediaGridFragment) target;
                fragment.mediaAdapter.setItems(Collections.unmodifiableList(fragment.viewModel.items));
                TransTaskDir taskDir = fragment.viewModel.repository;
                TransData transData = taskDir != null ? taskDir.store.resource.getData(TransResourceType.media) : null;
                if (transData != null) {
                    int count = transData.getCount();
                    String size = FileSizeFormatter.formatSize(transData.getSize());
                    String summary = String.format(Locale.US, "共 %d项   合计大小 %s", Integer.valueOf(count), size);
                    AppCompatTextView summaryView = (AppCompatTextView) fragment.binding.icon;
                    summaryView.setText(summary);
                }
                int position = fragment.viewModel.currentIndex;
                // Scrolls only for an index above 0 that lies within the adapter; index 0 is
                // already at the top.
                if (position > 0 && position < fragment.mediaAdapter.getItemCount()) {
                    RecyclerView mediaList = (RecyclerView) fragment.binding.path;
                    mediaList.scrollToPosition(position);
                }
                break;
            }
        }
    }

    /**
     * Ignores kind and deletes the target file. The warning is logged only when the delete
     * succeeds; a failed delete passes silently.
     */
    @Override
    public final void run() {
        File file = (File) target;
        if (file.delete()) {
            Log.w("d", "del temp file, maybe rename fail");
        }
    }

    /**
     * Target comes before kind here, the reverse of the argument order of the net package's
     * dispatcher.
     */
    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
