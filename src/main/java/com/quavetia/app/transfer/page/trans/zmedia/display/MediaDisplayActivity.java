package com.quavetia.app.transfer.page.trans.zmedia.display;

import com.quavetia.app.transfer.page.trans.zmedia.install.MediaInstallActivity;
import com.quavetia.app.wykc.R;

/**
 * Shows the images and videos of a transfer task as sent: the received-media screen with the
 * display title and the display grid and preview fragments. Started with the action
 * "MediaTransActivity.action.view.display" and the "task.id" extra.
 */
public class MediaDisplayActivity extends MediaInstallActivity {

    @Override
    protected int titleRes() {
        return R.string.title_media_display;
    }

    @Override
    protected int previewKind() {
        return 24;
    }
}
