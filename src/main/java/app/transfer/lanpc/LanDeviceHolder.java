package app.transfer.lanpc;

import android.view.View;
import android.widget.TextView;

import com.quavetia.app.wykc.R;

import app.click2.ClickDispatcher;
import app.galravik.HostInfo;
import recycler.BaseViewHolder;

/**
 * One PC of the LAN scan list: its name and address. A tap opens the PC's shares.
 */
public final class LanDeviceHolder extends BaseViewHolder<HostInfo> {

    public final TextView deviceName;
    public final TextView deviceAddress;
    public final LanDeviceListener listener;
    public HostInfo device;

    public LanDeviceHolder(View itemView, LanDeviceListener listener) {
        super(itemView);
        this.listener = listener;
        this.deviceName = itemView.findViewById(R.id.device_name);
        this.deviceAddress = itemView.findViewById(R.id.device_address);
        itemView.setOnClickListener(new ClickDispatcher(this, 1));
    }

    @Override
    public void bind(Object data) {
        device = (HostInfo) data;
        deviceName.setText(device.name);
        deviceAddress.setText(device.address);
    }

    /**
     * The screen that handles the taps on device rows.
     */
    public interface LanDeviceListener {
    }
}
