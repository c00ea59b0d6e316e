/*
 * Finds the toolbar, device list, empty tip and scan button of the LAN scan page under the given
 * root, once, in the constructor. An id missing from root leaves its field null. A view of another
 * type throws ClassCastException at its assignment.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;

/**
 * Views of activity_lan_scan.
 */
public final class LanScanBinding {
    public final View root;
    public final CommonToolbar toolbar;
    public final RecyclerView deviceList;
    public final TextView emptyView;
    public final TextView scanButton;

    public LanScanBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.deviceList = root.findViewById(R.id.lan_device_list);
        this.emptyView = root.findViewById(R.id.lan_scan_empty);
        this.scanButton = root.findViewById(R.id.scan_button);
    }
}
