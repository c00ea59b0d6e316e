package app.transfer.lanpc;

import android.view.View;

import app.galravik.SmbFileInfo;
import app.lan.pcbrowser.DeviceAdapterItem;
import app.lan.pcbrowser.LanPcBrowserFragment;
import app.lan.pcbrowser.SelectionViewModel;

/**
 * A long press on a file row turns on selection and selects that file.
 */
public final class LanFileLongClickListener implements View.OnLongClickListener {

    public final LanFileHolder holder;

    public LanFileLongClickListener(LanFileHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        SmbFileInfo file = holder.selectedItem;
        // Folders open on a click and cannot be selected.
        if (file == null || file.isDirectory) {
            return false;
        }
        LanPcBrowserFragment fragment = ((DeviceAdapterItem) holder.listener).fragment;
        SelectionViewModel selection = fragment.selectionModel;
        if (selection.isEnabled()) {
            return false;
        }
        selection.enabled.setValue(Boolean.TRUE);
        selection.toggleSelection(file);
        fragment.fileAdapter.notifyDataSetChanged();
        return true;
    }
}
