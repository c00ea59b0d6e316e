package app.lan.pcbrowser;

import android.view.View;

import com.bumptech.glide.p_2;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * One listener for three controls, picked by action. 0 only logs and consumes taps on the root
 * view; 1 leaves selection mode and drops the selected keys; any other value closes the image
 * preview.
 */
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
                fragment.selectionModel.enabled.j(false);
                fragment.selectionModel.selectedKeys.clear();
                break;
            default:
                int rootPosition = LanPcBrowserFragment.ROOT_POSITION;
                p_2 requestManager = com.bumptech.glide.c_2.f(fragment);
                ImageViewTouch previewImage = fragment.binding.imgPreviewImg;
                // Same two steps as the preview branch of onBackPressed, run in the opposite
                // order.
                requestManager.p(new p_2.b_2(previewImage));
                fragment.binding.imgPreviewLayout.setVisibility(View.GONE);
                break;
        }
    }
}
