/*
 * Holds eighteen views and nested bindings handed in by its caller: a PullRefreshLayout, two
 * RelativeLayouts, eight ContactInstallBinding items, image and text widgets, an ImageFilterView
 * and a CardView. There is no bind method, so the caller must resolve each view itself and pass
 * them in the constructor's fixed order.
 */
package app.ui.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.quavetia.lib.app.ui.layout.PullRefreshLayout;

public final class HomeLayoutBinding {
    public final CardView card;
    public final PullRefreshLayout pullRefresh;
    public final RelativeLayout header;

    public final RelativeLayout footer;
    /**
     * The eight item slots are filled from the eight ContactInstallBinding parameters, in
     * parameter order.
     */
    public final databinding.ContactInstallBinding itemOne;

    public final databinding.ContactInstallBinding itemTwo;

    public final databinding.ContactInstallBinding itemThree;
    public final databinding.ContactInstallBinding itemFour;
    public final databinding.ContactInstallBinding itemFive;
    public final databinding.ContactInstallBinding itemSix;
    public final databinding.ContactInstallBinding itemSeven;
    public final databinding.ContactInstallBinding itemEight;
    public final AppCompatImageView  icon;
    public final TextView label;
    public final AppCompatTextView title;
    public final AppCompatImageView arrowIcon;
    public final AppCompatTextView subtitle;
    public final ImageFilterView banner;
    /**
     * The parameter order differs from the field order: pullRefresh, header, the eight items,
     * footer, icon, title, arrowIcon, subtitle, banner, label, card. Several neighbors share a
     * type, such as icon and arrowIcon or title and subtitle, so a swapped argument still compiles
     * and must be caught by reading the order here.
     */
    public HomeLayoutBinding(PullRefreshLayout nightDrawerBtn, RelativeLayout nightDrawerTitle,
                            databinding.ContactInstallBinding nightFrameLayout,
                            databinding.ContactInstallBinding nightIconView,
                            databinding.ContactInstallBinding nightInst,
                            databinding.ContactInstallBinding nightMemoView,
                            databinding.ContactInstallBinding nightNavigationView,
                            databinding.ContactInstallBinding nightRootLayout,
                            databinding.ContactInstallBinding nightSubTitleBtn,
                            databinding.ContactInstallBinding nightTitleBtn,
                            RelativeLayout nightHeaderLayout,
                                          AppCompatImageView homeCollapseBtn,
                                          AppCompatTextView homeCollapseTitle,
                                          AppCompatImageView homeCollapseTitleArrow,
                                          AppCompatTextView homeCollapseTitleDesc,
                                          ImageFilterView homeMetaImg,
                                          TextView homeMetaLbl,
                                          CardView nightSunrise) {
        this.pullRefresh= nightDrawerBtn;
        this.header=nightDrawerTitle;
        this.itemOne=nightFrameLayout;
        this.itemTwo = nightIconView;
        this.itemThree=nightInst;
        this.itemFour = nightMemoView;
        this.itemFive= nightNavigationView ;
        this.itemSix = nightRootLayout;
        this.itemSeven= nightSubTitleBtn;
        this.itemEight = nightTitleBtn;
        this.footer=nightHeaderLayout ;
        this.icon= homeCollapseBtn;
        this.label=homeMetaLbl;
        this.arrowIcon=homeCollapseTitleArrow;
        this.title=homeCollapseTitle  ;
        this.subtitle  =homeCollapseTitleDesc;
        this.banner = homeMetaImg;
        this.card = nightSunrise;
        }


}
