/*
 * One click listener for three controls of the PC browser, picked by the action code: 0 only logs,
 * 1 leaves selection mode and empties the selected keys, and any other code closes the image
 * preview.
 */
package app.lan.pcbrowser;

import android.view.View;

import com.bumptech.glide.RequestManager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public final class ClickActions implements View.OnClickListener {

    public final int action;
    public final LanPcBrowserFragment fragment;

    public ClickActions(LanPcBrowserFragment lanPcBrowserFragment, int action) {
        this.action = action;
        this.fragment = lanPcBrowserFragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                fragment.logger.info("click eat ...");
                break;
            case 1:
                fragment.selectionModel.enabled.setValue(false);
                fragment.selectionModel.selectedKeys.clear();
                break;
            default:
                int rootPosition = LanPcBrowserFragment.ROOT_POSITION;
                RequestManager requestManager = com.bumptech.glide.Glide.with(fragment);
                ImageViewTouch previewImage = fragment.binding.imgPreviewImg;
                // Clearing the Glide request for the preview image releases the loaded picture
                // before its layout is hidden.
                requestManager.clear(previewImage);
                fragment.binding.imgPreviewLayout.setVisibility(View.GONE);
                break;
        }
    }
}
