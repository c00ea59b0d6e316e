/*
 * Upload button handler that opens LanUploadActivity for the folder currently on top of the
 * history.
 */
package app.lan.pcbrowser;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.galravik.HostInfo;
import app.galravik.SmbFileInfo;

import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;

public final class UploadClickListener implements View.OnClickListener {
    public final LanPcBrowserFragment fragment;

    public UploadClickListener(LanPcBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SmbFileInfo itemInfo = fragment.viewModel.history.peekLast();
        HostInfo hostInfo = fragment.viewModel.currentSession;
        // Nothing opens while the history is empty or no session is set.
        if (itemInfo != null && hostInfo != null) {
            FragmentActivity activity = fragment.requireActivity();
            String path = itemInfo.url;
            int position = LanUploadActivity.POSITION;
            Intent intent = new Intent(activity, LanUploadActivity.class);
            // The intent carries the host name under "device" and the folder URL under "path",
            // with a fixed action string.
            intent.setAction("LanUploadActivity.start.new");
            intent.putExtra("device", hostInfo.name);
            intent.putExtra("path", path);
            fragment.startActivity(intent);
        }
    }
}
