/*
 * Routes callbacks from RxJava streams and LiveData observers to the screens and view models of
 * the transfer app through one handler class. Each instance pairs a target object with an integer
 * kind. The interface method being called picks a switch over kinds, and each case casts the
 * target to the type it expects before it updates views, posts values or logs. accept handles
 * stream results and errors, run handles completion and onChanged handles LiveData updates, while
 * apply and subscribe ignore the kind. The handler keeps no state beyond its two final fields, so
 * each caller must pair a kind with the matching target type.
 */
package app.transfer.callback;

import app.ui.binding.FileItemBinding;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import app.transfer.task.TaskViewModel;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.quavetia.app.transfer.bo.ImportProgress;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.trans.zmedia.display.MediaDisplayActivity;
import com.quavetia.app.transfer.page.trans.zmedia.install.MediaInstallActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.page.uc.about.AboutActivity;
import com.quavetia.app.transfer.page.uc.clear.ClearStorageActivity;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.lib.app.bo.app.UpdateData;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import app.home.UserCenterFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.lanscan.LanScanViewModel;

import app.lan.pcbrowser.SmbBrowserViewModel;

import fileselect.FileSelectorFragment;

import app.transfer.net.TransSession;

import phone.PhoneInputFragment;

import app.transfer.edit.TransferEditActivity;

import app.transfer.startedit.TransEditFragment;

import event.TransEvent;

import storage.TransResourceDir;

import app.apk.select.ApkSelectFragment;

import app.apk.InstalledAppLoader;

import apk.install.ApkTaskInstallFragment;

import app.calllog.CallLogFragment;

import app.transfer.calllog.CallLogInstallFragment;

import contactsend.ContactSendFragment;

import contact.install.ImportingDialogFragment;

import fileselect.SelectedFilesFragment;

import mediadisplay.MediaDisplayPreviewFragment;

import mediadisplay.MediaDisplayGridFragment;

import app.media.display.MediaGridFragment;

import app.media.display.MediaInstallPreviewFragment;

import app.transfer.ipc.FtpServer;
import model.ConnectState;

import app.galravik.ConnectStatus;

import app.transfer.endextract.ConnectFragment;

import app.transfer.endextract.ConnectViewModel;

import preview.PreviewItem;

import views.ViewFinder;

import album.MediaPreviewPagerAdapter;

import format.FileSizeFormatter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;


/**
 * One class serves as consumer, observer, action, single source and mapping function, so a caller
 * can pass it wherever any of these is required. If a case gets a target or value of a different
 * type than it expects, the cast fails with a ClassCastException.
 */
public final class CallbackHandler implements Consumer, Observer, Action, SingleOnSubscribe, Function {
    /**
     * Selects the branch in accept, run and onChanged. A value not listed in a switch falls to
     * that method's default branch, so an unknown kind is treated as the default target type
     * rather than ignored.
     */
    public final int kind;
    /**
     * Receiver of the callback, cast per kind. apply treats it as a list of contacts, subscribe as
     * an ApkTransActivity, and the default of run as a File to delete.
     */
    public final Object target;

    public CallbackHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Consumer entry point: o is the emitted value or, for the error-handling kinds 1 and 8, the
     * Throwable. Kinds 0, 4 and 6 ignore o entirely.
     */
    @Override
    public void accept(Object o) throws Exception {
        final int kind = this.kind;
        final Object target = this.target;

        switch (kind) {
            case 0: {
                HomeViewModel viewModel = (HomeViewModel) target;
                viewModel.logger.debug("LoginRefresh success");
                return;
            }
            case 1: {
                UserCenterFragment fragment = (UserCenterFragment) target;
                Throwable e = (Throwable) o;
                fragment.logger.error("sync user fail: %s", e.getMessage());
                // Toast duration 0 is the short length; the log gets the throwable's message only,
                // without its stack trace.
                Toast.makeText(fragment.requireContext(), "\u7528\u6237\u6570\u636e\u66f4\u65b0\u5931\u8d25", 0).show();
                return;
            }
            case 4: {
                SmbBrowserViewModel viewModel = (SmbBrowserViewModel) target;
                // setValue is synchronous on LiveData, so this branch must be reached on the main
                // thread.
                viewModel.state.setValue(ConnectStatus.loading);
                return;
            }
            case 6: {
                // The target is itself an Action, which lets a plain action stand where a consumer
                // is expected. The emitted value is discarded, and any exception from run
                // propagates out of accept.
                Action action = (Action) target;
                action.run();
                return;
            }
            case 8: {
                ConnectFragment fragment = (ConnectFragment) target;
                Throwable e = (Throwable) o;
                Log.e("c", "connect fail: " + e.getMessage(), e);
                Toast.makeText(fragment.requireContext(), "\u8fde\u63a5\u5931\u8d25", 0).show();
                // The failure is logged and shown to the user before the fragment closes itself.
                fragment.onBackPressed();
                return;
            }
            // Stores the session emitted by the connect stream on the view model, replacing any
            // previous one.
            case 9: {
                ((ConnectViewModel) target).connection = (TransSession) o;
                return;
            }
            case 12: {
                TaskViewModel viewModel = (TaskViewModel) target;
                // Progress is published only while the state is doing and a server is present;
                // otherwise the tick is dropped and the views keep their last texts and progress.
                ConnectState state = viewModel.stateLiveData.getValue();
                FtpServer runner = viewModel.remoteSession;
                if (ConnectState.doing.equals(state) && runner != null) {
                    String[] texts = viewModel.buildStateText().toTexts();
                    float progress = runner.getProgress();
                    // postValue lets this run off the main thread; a null text array leaves the
                    // previous texts in place.
                    if (texts != null) {
                        viewModel.textLiveData.postValue(texts);
                    }
                    // A negative progress, for example -1, is skipped, so only values of zero or
                    // more reach the progress LiveData.
                    if (progress >= 0.0F) {
                        viewModel.progressLiveData.postValue(progress);
                    }
                }
                return;
            }
            default: {
                // Every kind not listed above ends here and treats o as the changed text of the
                // SMS display screen.
                TransSmsDisplayActivity activity = (TransSmsDisplayActivity) target;
                activity.onTextChanged((String) o);
                return;
            }
        }
    }

    /**
     * Completion entry point; it receives no value, so each branch works only from the target.
     */
    @Override
    public void run() {
        final int kind = this.kind;
        final Object target = this.target;

        switch (kind) {
            case 3: {
                LanScanViewModel viewModel = (LanScanViewModel) target;
                // Clearing the handle before publishing the count marks the scan as finished for
                // any code that checks scanDisposable.
                viewModel.scanDisposable = null;
                // The count comes from the devices collected during the scan; with none found, 0
                // is published.
                viewModel.deviceCount.setValue(viewModel.devices.size());
                return;
            }
            default: {
                // The default branch treats the target as a file to remove. A failed delete,
                // including one for a file that is already gone, is silent; only a successful
                // delete is logged as a warning.
                File file = (File) target;
                if (file.delete()) {
                    app.transfer.task2.TaskViewModel.LOG.warn("temp meta file delete success, maybe rename fail");
                }
                return;
            }
        }
    }

    /**
     * Maps an index to an ImportProgress for the contact at that position in the target list,
     * ignoring kind. For a list of 3 and index 2 it yields progress for the third contact with
     * size 3. An index outside the list throws from List.get.
     */
    @Override
    public Object apply(Object o) {
        List list = (List) target;
        Integer index = (Integer) o;
        Contact contact = (Contact) list.get(index);
        ImportProgress progress = ImportProgress.of(index, list.size(), contact);
        // The cast requires progress.data to hold a Contact; its display name becomes the title
        // for this step.
        progress.setTitle(((Contact) progress.data).getDisplayName());
        return progress;
    }

    /**
     * Single source that loads the user apps with the activity's PackageManager and emits the list
     * once. Any exception from the loader propagates out of subscribe instead of being passed to
     * the emitter.
     */
    @Override
    public void subscribe(SingleEmitter emitter) {
        emitter.onSuccess(InstalledAppLoader.loadUserApps(((ApkTransActivity) target).getPackageManager()));
    }

    /**
     * LiveData observer entry point. o is the new value and may be null for several kinds, which
     * the branches below handle case by case.
     */
    @Override
    public void onChanged(Object o) {
        final int kind = this.kind;
        final Object target = this.target;

        switch (kind) {
            case 2: {
                LanScanActivity activity = (LanScanActivity) target;
                Float f = (Float) o;
                String defaultText = activity.getString(com.quavetia.app.wykc.R.string.tip_lan_scan_btn);
                // Below 1.0 the fraction becomes a percentage, for example 0.456 rounds to 46. A
                // null value, or one of 1.0 or more, restores the default button text.
                String text = f != null && f.floatValue() < 1.0F
                        ? String.format(Locale.US, "\u6b63\u5728\u626b\u63cf %d%%",
                        Integer.valueOf(Math.round(f.floatValue() * 100.0F))) : defaultText;
                ((TextView) activity.binding.scanButton).setText(text);
                return;
            }
            case 5: {
                TransferEditActivity page = (TransferEditActivity) target;
                TransResource resource = (TransResource) o;
                // State and running flag come from the same resource; while it runs, the name
                // field is disabled.
                long state = resource.getState();
                boolean running = resource.isRunning();
                ((TransResourceView) page.binding.path).setResource(resource);
                ((TransResourceView) page.binding.path).setStateText(TransStateText.of(state));
                ((FrameLayout) page.binding.name).setEnabled(!running);
                return;
            }
            case 7: {
                PhoneInputFragment fragment = (PhoneInputFragment) target;
                String s = (String) o;
                // A null text counts as length 0, so the action view stays hidden.
                int length = s != null ? s.length() : 0;
                // 0 and 8 are View.VISIBLE and View.GONE, so the action view appears only from the
                // fourth character on.
                fragment.binding.actionView.setVisibility(length > 3 ? 0 : 8);
                // The focus check reads the phone value from the view model, not the observed
                // text. It fires on every change while that value has exactly 11 characters.
                String phone = fragment.viewModel.phone.getValue();
                if ((phone != null ? phone.length() : 0) == 11) {
                    // a complete phone number moves the focus to the code input
                    fragment.codeInput.requestFocus();
                }
                return;
            }
            case 11: {
                TransEditFragment fragment = (TransEditFragment) target;
                TransEvent event = (TransEvent) o;
                // With no current task the local time stays 0, so only events that carry extract
                // time 0 pass the match check.
                TransResourceDir dir = fragment.editor.currentTask;
                long extractTime = 0L;
                if (dir != null) {
                    extractTime = dir.time;
                }
                // Events from another extraction are only logged; among matching events, only the
                // open type acts.
                if (extractTime != event.extractTime) {
                    fragment.logger.debug("extract time not match: " + event.extractTime + " <->" + extractTime);
                } else if (TransEvent.Type.open.equals(event.type)) {
                    TransStartActivity activity = null;
                    // The host is checked with instanceof, so the event is dropped when the
                    // fragment is detached or hosted by another activity.
                    FragmentActivity host = fragment.getActivity();
                    if (host instanceof TransStartActivity) {
                        activity = (TransStartActivity) host;
                    }
                    if (activity != null) {
                        // setIntent comes first so that getIntent returns the payload-based intent
                        // from then on, including during reload.
                        activity.setIntent(TransStartActivity.createIntent(activity, event.payload));
                        activity.reload();
                    }
                }
                return;
            }
            case 14: {
                ApkTaskInstallFragment fragment = (ApkTaskInstallFragment) target;
                List list = (List) o;
                fragment.adapter.setItems(list);
                // A null list is passed to the adapter as is, but it counts as 0 for the label.
                int count = list == null ? 0 : list.size();
                ((TextView) fragment.binding.countText)
                        .setText(String.format(Locale.CHINA, "\u5171\u8ba1%d\u4e2a\u5b89\u88c5\u5305",
                        Integer.valueOf(count)));
                return;
            }
            case 15: {
                ApkSelectFragment fragment = (ApkSelectFragment) target;
                List list = (List) o;
                // The selection map is rebuilt from the observed list, keyed by package name. A
                // null entry is stored under a null key, and for duplicates of a package the last
                // entry wins; the whole list is then redrawn.
                HashMap appMap = fragment.viewModel.selectedMap;
                appMap.clear();
                for (AppInfo info : (List<AppInfo>) list) {
                    appMap.put(info != null ? info.getPackageName() : null, info);
                }
                fragment.adapter.notifyDataSetChanged();
                return;
            }
            case 16: {
                CallLogFragment fragment = (CallLogFragment) target;
                Integer count = (Integer) o;
                // The adapter gets a read-only view of the view model's call logs rather than the
                // observed value, which only supplies the count.
                fragment.adapter.setItems(Collections.unmodifiableList(fragment.viewModel.callLogs));
                fragment.binding.countText.setText(String.format(Locale.US, "\u5171 %d \u9879", count));
                return;
            }
            case 17: {
                CallLogInstallFragment fragment = (CallLogInstallFragment) target;
                fragment.refreshProgress();
                return;
            }
            case 18: {
                ContactSendFragment fragment = (ContactSendFragment) target;
                List list = (List) o;
                fragment.adapter.setItems(list);
                // Shows selected count over total, for example 3/20, inside the string resource;
                // without a loaded contact list the total is 0.
                int selectedCount = fragment.viewModel.selected.size();
                List<Contact> contacts = fragment.viewModel.contacts.getValue();
                int total = contacts != null ? contacts.size() : 0;
                TextView countText = fragment.binding.countText;
                Object[] args = {String.format(Locale.CHINA, "%d/%d", Integer.valueOf(selectedCount), Integer.valueOf(total))};
                countText.setText(fragment.requireContext().getString(com.quavetia.app.wykc.R.string.tip_contact_send_format, args));
                return;
            }
            case 20: {
                ImportingDialogFragment dialog = (ImportingDialogFragment) target;
                Integer index = (Integer) o;
                // The value counts the items processed, so the first of 5 reads "1/5".
                // Without a current name, only the counter is shown.
                String counter = String.format(Locale.CHINA, "%d/%d", Integer.valueOf(index.intValue()),
                        Integer.valueOf(dialog.importViewModel.total));
                // The name comes from the view model's status text, not from the observed value,
                // which only supplies the counter.
                String name = dialog.importViewModel.statusText.getValue();
                String text = name != null ? counter + "\n" + name : counter;
                dialog.tipView.setText(text);
                return;
            }
            case 21: {
                SelectedFilesFragment fragment = (SelectedFilesFragment) target;
                Integer count = (Integer) o;
                // The observed value only supplies the total; the list and the saved count come
                // from the view model, and the adapter gets a read-only view.
                List list = Collections.unmodifiableList(fragment.viewModel.items);
                fragment.adapter.setItems(list);
                String text = String.format(Locale.US, "\u5171 %d \u9879\uff0c\u5df2\u4fdd\u5b58 %d \u9879", count,
                        Integer.valueOf(fragment.viewModel.saved.size()));
                fragment.binding.countText.setText(text);
                return;
            }
            case 22: {
                FileSelectorActivity activity = (FileSelectorActivity) target;
                activity.updateSelection();
                return;
            }
            case 23: {
                FileSelectorFragment fragment = (FileSelectorFragment) target;
                fragment.adapter.notifyDataSetChanged();
                return;
            }
            case 24: {
                MediaDisplayActivity activity = (MediaDisplayActivity) target;
                Boolean showPreview = (Boolean) o;
                // A null value counts as false and shows the grid.
                if (Boolean.TRUE.equals(showPreview)) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    Bundle bundle = new Bundle();
                    Fragment fragment = new MediaDisplayPreviewFragment();
                    fragment.setArguments(bundle);
                    // replace leaves only the new fragment, tagged preview or grid, in the
                    // container, and its arguments bundle is empty. commit schedules the change
                    // rather than applying it at once.
                    transaction.replace(com.quavetia.app.wykc.R.id.frag_root, fragment, "preview");
                    transaction.commit();
                    ((CommonToolbar) activity.binding.toolbar)
                            .setNavigationIcon(com.quavetia.app.wykc.R.drawable.baseline_close_24);
                } else {
                    // Back to the grid: the back arrow replaces the close icon and the title is
                    // reset, which the preview branch leaves alone.
                    FragmentManager manager = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    Bundle bundle = new Bundle();
                    Fragment fragment = new MediaDisplayGridFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(com.quavetia.app.wykc.R.id.frag_root, fragment, "grid");
                    transaction.commit();
                    ((CommonToolbar) activity.binding.toolbar)
                            .setNavigationIcon(com.quavetia.app.wykc.R.drawable.baseline_arrow_back_24);
                    ((CommonToolbar) activity.binding.toolbar).setTitle(com.quavetia.app.wykc.R.string.title_media_display);
                }
                return;
            }
            case 25: {
                MediaDisplayPreviewFragment fragment = (MediaDisplayPreviewFragment) target;
                List list = Collections.unmodifiableList(fragment.viewModel.items);
                // The media items are converted one to one into preview items, and the adapter's
                // list is swapped before it is notified.
                ArrayList<PreviewItem> previewItems = new ArrayList<>(list.size());
                for (MediaItem item : (List<MediaItem>) list) {
                    previewItems.add(ViewFinder.toPreviewItem(item));
                }
                MediaPreviewPagerAdapter adapter = fragment.adapter;
                adapter.items = previewItems;
                // notify the pager and the registered observers of the new data
                adapter.notifyDataSetChanged();
                // An index outside the new list, such as -1 or a stale position past the end,
                // leaves the pager where it is.
                int index = fragment.viewModel.currentIndex;
                if (index >= 0 && index < fragment.adapter.getCount()) {
                    // Index 0 calls onItemSelected directly with the first item, skipped if null,
                    // instead of moving the pager. Other positions jump there without animation.
                    if (index == 0) {
                        PreviewItem first = fragment.adapter.getItem(0);
                        if (first != null) {
                            fragment.onItemSelected(0, first);
                        }
                    } else {
                        ViewPager pager = (PreviewViewPager) fragment.binding.viewPager;
                        pager.setCurrentItem(index, false);
                    }
                }
                return;
            }
            case 26: {
                MediaInstallActivity activity = (MediaInstallActivity) target;
                Boolean showPreview = (Boolean) o;
                // Same switch as the media display case, but with the install fragments and the
                // install title.
                if (Boolean.TRUE.equals(showPreview)) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    Bundle bundle = new Bundle();
                    Fragment fragment = new MediaInstallPreviewFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(com.quavetia.app.wykc.R.id.frag_root, fragment, "preview");
                    transaction.commit();
                    ((CommonToolbar) activity.binding.toolbar)
                            .setNavigationIcon(com.quavetia.app.wykc.R.drawable.baseline_close_24);
                } else {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    Bundle bundle = new Bundle();
                    Fragment fragment = new MediaGridFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(com.quavetia.app.wykc.R.id.frag_root, fragment, "grid");
                    transaction.commit();
                    ((CommonToolbar) activity.binding.toolbar)
                            .setNavigationIcon(com.quavetia.app.wykc.R.drawable.baseline_arrow_back_24);
                    ((CommonToolbar) activity.binding.toolbar).setTitle(com.quavetia.app.wykc.R.string.title_media_install);
                }
                return;
            }
            case 28: {
                AboutActivity activity = (AboutActivity) target;
                UpdateData data = (UpdateData) o;
                // A null update result changes nothing. Type 0 shows the card with the no-update
                // text, a fixed color and a transparent background.
                if (data != null) {
                    if (data.getUpgradeType() == 0) {
                        activity.binding.upgradeCard.setVisibility(0);
                        activity.binding.upgradeText.setText(activity.getString(com.quavetia.app.wykc.R.string.upgrade_none));
                        activity.binding.upgradeText.setTextColor(-11119018);
                        activity.binding.upgradeCard.setCardBackgroundColor(0);
                    } else {
                        // Any other type shows the card with the version name, or an empty string
                        // when it is null; the color and background are left as they are.
                        activity.binding.upgradeCard.setVisibility(0);
                        String versionName = data.getVersionName();
                        activity.binding.upgradeText.setText(activity.getString(com.quavetia.app.wykc.R.string.upgrade_prefix,
                                versionName == null ? "" : versionName));
                    }
                }
                return;
            }
            default: {
                // Every kind not listed above ends here. Cache and temp sizes come from the view
                // model, while the third row always shows a formatted 0.
                ClearStorageActivity activity = (ClearStorageActivity) target;
                ((AppCompatTextView) ((FileItemBinding) activity.binding.cacheItem).sizeText)
                        .setText(FileSizeFormatter.formatSize(activity.viewModel.cacheSize));
                ((AppCompatTextView) ((FileItemBinding) activity.binding.tempItem).sizeText)
                        .setText(FileSizeFormatter.formatSize(activity.viewModel.tempSize));
                TextView otherText = (AppCompatTextView) ((FileItemBinding) activity.binding.otherItem).sizeText;
                otherText.setText(FileSizeFormatter.formatSize(0L));
                return;
            }
        }
    }
}
