/*
 * Binds a selection bar under a RelativeLayout root. bind looks up the select-all and confirm
 * buttons, the operation bar, a divider and a RecyclerView, throwing a NullPointerException that
 * names the first missing ID. Only four of the five found views reach the constructor, since
 * operation_bar must exist but is not kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.wykc.R;

public final class SelectBarBinding {
    public final TextView selectAll;
    public final TextView selectSure;
    public final FrameLayout divider;
    public final RecyclerView recyclerView;
    /** The status text of the bar (btn_select_sure), where list screens show their item count. */
    public final TextView countText;

    /**
     * The parameters map in order to selectAll, selectSure, divider and recyclerView; the second
     * also fills countText, so both fields point at one view and text set through either shows in
     * both.
     */
    public SelectBarBinding(TextView containerShortcut, TextView fileContainer,
        FrameLayout libnodActionScreen, RecyclerView libnodFloatNavi) {
        this.selectAll = containerShortcut;
        this.selectSure = fileContainer;
        this.divider = libnodActionScreen;
        this.recyclerView = libnodFloatNavi;
        this.countText = fileContainer;
    }

    public static SelectBarBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.btn_select_all;
            TextView containerShortcut = (TextView) views.ViewFinder.findChildViewById(rootView, R.id.btn_select_all);
            if (containerShortcut != null) {
                id = R.id.btn_select_sure;
                TextView fileContainer = (TextView) views.ViewFinder.findChildViewById(rootView, R.id.btn_select_sure);
                if (fileContainer != null) {
                    // operation_bar is checked only for presence, so a layout without it fails
                    // bind even though the view is never stored.
                    id = R.id.operation_bar;
                    RelativeLayout libnodFloat =
                            (RelativeLayout) views.ViewFinder.findChildViewById(rootView, R.id.operation_bar);
                    if (libnodFloat != null) {
                        id = R.id.operation_divider_1;
                        FrameLayout libnodActionScreen =
                                (FrameLayout) views.ViewFinder.findChildViewById(rootView, R.id.operation_divider_1);
                        if (libnodActionScreen != null) {
                            id = R.id.recyclerview;
                            RecyclerView libnodFloatNavi =
                                    (RecyclerView) views.ViewFinder.findChildViewById(rootView, R.id.recyclerview);
                            if (libnodFloatNavi != null) {
                                // The root must be a RelativeLayout, or this cast throws
                                // ClassCastException after all five lookups have succeeded.
                                RelativeLayout libnodCover = (RelativeLayout) rootView;

                                return new SelectBarBinding( containerShortcut, fileContainer, libnodActionScreen,
                                        libnodFloatNavi);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // A missing recyclerview, for example, leaves id at R.id.recyclerview, and the message
        // ends with that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
