/*
 * Handles a tapped row with one of five actions chosen by kind: tick a call log entry, install a
 * received package, pass on a received contact, open a chosen file, or browse or tick in the
 * folder browser. The constructor takes the holder and the listener as plain objects, and each
 * branch casts them to the types its kind needs. A holder and listener of other types therefore
 * fail with a ClassCastException on the tap. Each branch first reads the row's bound item and does
 * nothing when it is null.
 */
package select;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.io.File;

import apk.install.AppInstallAdapter;
import apk.install.ApkTaskInstallFragment;
import apk.install.AppInstallViewHolder;
import app.calllog2.CallLogListFactory;
import app.calllog2.CallLogSelectFragment;
import app.calllog2.CallLogViewHolder;
import app.fileselect.FileSelectorAdapter;
import app.files.FileUris;
import contact.install.ContactHolder;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;

import fileselect.ActivityObserver;
import fileselect.FileItemViewHolder;
import fileselect.FileSelectorFragment;
import fileselect.FileSelectorViewModel;
import fileselect.ImportFileFactory;

/**
 * Row taps of the selection and install lists. kind picks the branch and fixes the types of the
 * holder and of the listener that its factory passed.
 */
public final class HolderClickListener implements View.OnClickListener {

    public final int kind;
    public final Object holder;
    public final Object listener;

    public HolderClickListener(int kind, Object holder, Object listener) {
        this.kind = kind;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                // A call log row: its tick toggles and the selected count follows.
                CallLogViewHolder row = (CallLogViewHolder) holder;
                SelectData item = row.boundItem;
                if (item == null) return;
                item.toggle();
                CallLogSelectFragment fragment = ((CallLogListFactory) listener).owner;
                MutableLiveData<Integer> count = fragment.viewModel.selectedCount;
                // The count may not be set yet, so null counts as zero.
                Integer value = count.getValue();
                int current = value == null ? 0 : value;
                // A tick that makes the item selected adds one, and any other tick subtracts one,
                // so a count of 3 becomes 4 or 2.
                count.setValue(item.isSelected() ? current + 1 : current - 1);
                // Redraws only this row, so its tick shows the new state.
                fragment.adapter.notifyItemChanged(row.getAdapterPosition());
                break;
            }
            case 2: {
                // A received package: once downloaded and not installed in that version or newer,
                // the system installer opens it.
                AppInstallViewHolder row = (AppInstallViewHolder) holder;
                AppInfo app = row.app;
                if (app == null) return;
                ApkTaskInstallFragment fragment = ((AppInstallAdapter) listener).fragment;
                // The package is looked up where the task saves downloads, and a row whose file is
                // not there yet ignores the tap.
                File file = fragment.viewModel.task.getDownloadFile(app, false);
                if (!file.exists()) return;
                AppInfo installed = fragment.viewModel.installedVersions.get(app.getPackageName());
                // An installed copy with the same or a higher version code stops the install: with
                // version 5 installed, a received 5 does nothing and a received 6 opens the
                // installer.
                if (installed != null && installed.getVersionCode() >= app.getVersionCode()) return;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileUris.getUri(fragment.requireContext(), file),
                        "application/vnd.android.package-archive");
                // Read permission lets the installer open the file's URI, and the new-task flag
                // starts the installer as its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
                break;
            }
            case 3: {
                // A received contact: the tab decides what selecting it means.
                ContactHolder row = (ContactHolder) holder;
                if (row.selectedItem != null) {
                    ((ContactHolder.ContactSelectListener) listener).onSelect(row.getAdapterPosition(), row.selectedItem);
                }
                break;
            }
            case 4: {
                // A chosen file of the v10 selector: it opens in a viewer of the system.
                FileSelectorAdapter.DataRowViewHolder row = (FileSelectorAdapter.DataRowViewHolder) holder;
                FileData file = row.file;
                // Without a URI there is nothing to open.
                if (file == null || TextUtils.isEmpty(file.getUri())) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getUri()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    // Reached when no app can view the file, so the tap shows a toast instead of
                    // ending in an exception.
                    Toast.makeText(view.getContext(), "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                // A row of the folder browser: a folder opens, a file is ticked or unticked.
                FileItemViewHolder row = (FileItemViewHolder) holder;
                File file = row.file;
                if (file == null) return;
                FileSelectorFragment fragment = ((ImportFileFactory) listener).fragment;
                FileSelectorViewModel viewModel = fragment.viewModel;
                if (file.isDirectory()) {
                    // A folder tap loads that folder's entries instead of ticking it, and the
                    // activity's observer receives the result.
                    viewModel.loadFiles(file).subscribe(new ActivityObserver((FileSelectorActivity) fragment.requireActivity()));
                    return;
                }
                // remove returning true means the file was ticked, so this tap unticks it;
                // otherwise the file is added. counter moves with the set.
                if (viewModel.selectedFiles.remove(file)) {
                    viewModel.counter--;
                } else {
                    viewModel.selectedFiles.add(file);
                    viewModel.counter++;
                }
                // The published count is the size of the set, not counter.
                viewModel.selectedCount.setValue(viewModel.selectedFiles.size());
                fragment.pathAdapter.notifyItemChanged(row.getAdapterPosition());
                break;
            }
        }
    }
}
