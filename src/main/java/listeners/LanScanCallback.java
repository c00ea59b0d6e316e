/*
 * Inflates the item_lan_device rows of the LAN scan device list and gives each LanDeviceHolder
 * this object as its listener, so a single instance, holding the activity, serves every row.
 */
package listeners;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.wykc.R;

import app.galravik.HostInfo;
import app.transfer.lanpc.LanDeviceHolder;
import recycler.BaseViewHolder;

/**
 * Makes the rows of LanScanActivity's device list; their taps reach the activity through it.
 */
public final class LanScanCallback implements BaseViewHolder.RecyclerViewHolderFactory<HostInfo>,
        LanDeviceHolder.LanDeviceListener {
    public final LanScanActivity activity;

    public LanScanCallback(LanScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's root take its size parameters from it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lan_device, parent, false);
        return new LanDeviceHolder(itemView, this);
    }
}
