/*
 * Keeps the views of the PC browser page: the file list and its path bar, the loading and failure
 * panels, the image preview, the download and upload buttons, and the auth widget. The caller
 * passes fifteen of them in. The constructor looks up only the empty-list tip itself. There is no
 * root field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.wykc.R;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.widget.EagerRecyclerView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Views of frag_lan_pc_browser, looked up by LanPcBrowserFragment.
 */
public final class LanPcBrowserBinding {
    public final LanAuthWidget authWidget;
    public final RelativeLayout bottomActionBar;
    public final MaterialCardView btnDownloadAll;
    public final MaterialCardView btnDownloadCancel;
    public final MaterialCardView btnDownloadConfirm;
    public final ConstraintLayout btnDownloadLayout;
    public final CardView btnUpload;
    public final RecyclerView fileList;
    public final ImageViewTouch imgPreviewImg;
    public final RelativeLayout imgPreviewLayout;
    public final RelativeLayout loadFailLayout;
    public final AppCompatImageView loadingIcon;
    public final RelativeLayout loadingLayout;
    public final EagerRecyclerView pathStackContainer;
    public final MaterialCardView previewActionClose;
    /** The tip shown instead of the file list when a folder has no files. */
    public final View emptyView;

    /**
     * The parameters follow the alphabetical order of the field names, so several MaterialCardView
     * and RelativeLayout parameters sit side by side. Swapping two arguments of the same type
     * still compiles and binds the wrong view, so pass them exactly in the declared order.
     */
    public LanPcBrowserBinding(LanAuthWidget authWidget, RelativeLayout bottomActionBar,
                               MaterialCardView btnDownloadAll, MaterialCardView btnDownloadCancel,
                               MaterialCardView btnDownloadConfirm, ConstraintLayout btnDownloadLayout,
                               CardView btnUpload, RecyclerView fileList, ImageViewTouch imgPreviewImg,
                               RelativeLayout imgPreviewLayout, RelativeLayout loadFailLayout,
                               AppCompatImageView loadingIcon, RelativeLayout loadingLayout,
                               EagerRecyclerView pathStackContainer, MaterialCardView previewActionClose) {
        this.authWidget = authWidget;
        this.bottomActionBar = bottomActionBar;
        this.btnDownloadAll = btnDownloadAll;
        this.btnDownloadCancel = btnDownloadCancel;
        this.btnDownloadConfirm = btnDownloadConfirm;
        this.btnDownloadLayout = btnDownloadLayout;
        this.btnUpload = btnUpload;
        this.fileList = fileList;
        this.imgPreviewImg = imgPreviewImg;
        this.imgPreviewLayout = imgPreviewLayout;
        this.loadFailLayout = loadFailLayout;
        this.loadingIcon = loadingIcon;
        this.loadingLayout = loadingLayout;
        this.pathStackContainer = pathStackContainer;
        this.previewActionClose = previewActionClose;
        // fileList must not be null and must already sit in the page's view tree. getRootView
        // climbs from the list to the top of whatever hierarchy holds it. If the list is detached,
        // that top is the list itself. The lookup then searches only the list's own children, and
        // findViewById returns null for the empty-list tip.
        this.emptyView = fileList.getRootView().findViewById(R.id.lan_pc_empty_view);
    }
}
