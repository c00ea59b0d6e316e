/*
 * Click listener with no visible effect, used on the loading overlay to absorb taps.
 */
package app.lan.pcbrowser;

import android.view.View;

import java.text.SimpleDateFormat;

import app.calllog.CallLogViewHolder;

import com.quavetia.app.transfer.page.uc.vip.VipPage;

public final class NoopClickListener implements View.OnClickListener {

    public final int type;

    public NoopClickListener(int type) {
        this.type = type;
    }

    // Swallows the click; each branch only reads a static field.
    @Override
    public void onClick(View v) {
        // Reading a static field that is not a compile-time constant initializes its class if that
        // has not happened yet; the values read are discarded.
        if (type == 0) {
            int rootPosition = LanPcBrowserFragment.ROOT_POSITION;
        } else if (type == 1) {
            SimpleDateFormat dateFormat = CallLogViewHolder.DATE_FORMAT;
        } else {
            int position = VipPage.POSITION;
        }
    }
}
