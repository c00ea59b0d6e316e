/*
 * Holds the nine child views of a call-log row, found by ID under a root view. bind looks each ID
 * up in a fixed order and stops at the first one that is missing, throwing a NullPointerException
 * that names it. When all nine are present, bind passes them to the first constructor, which
 * stores each view in the field of the same name. The second constructor takes a differently typed
 * set of views and spreads them over the same nine fields in another arrangement.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

public final class CallLogItemBinding {
    /**
     * All nine fields are typed View so that both constructors, whose parameter types differ, can
     * fill them.
     */
    public final View callFrom;
    public final View callLogIcon;
    public final View callLogIconLayout;
    public final View callLogImageIcon;
    public final View callLogName;
    public final View callLogType;
    public final View callTime;
    public final View callTipSplit;
    public final View selectFlag;
    /**
     * Stores each argument in the field of the same name; bind uses this form and passes the views
     * in the order it looks them up.
     */
    public CallLogItemBinding(View callFrom,
                             View callLogIcon,
                             View callLogIconLayout,
                             View callLogImageIcon,
                             View callLogName,
                             View callLogType,
                             View callTime,
                             TextView callTipSplit,
                             View selectFlag) {
        this.callFrom = callFrom;
        this.callLogIcon = callLogIcon;
        this.callLogIconLayout = callLogIconLayout;
        this.callLogImageIcon = callLogImageIcon;
        this.callLogName = callLogName;
        this.callLogType = callLogType;
        this.callTime = callTime;
        this.callTipSplit = callTipSplit;
        this.selectFlag = selectFlag;
    }

    /**
     * Maps the views by position, not by name: rootView goes to callFrom, cutArea to
     * callLogImageIcon, cutCaption to callLogType, cutHelp to callLogIcon, cutCover to
     * callLogName, cutLayout to callTime, cutShow to callTipSplit, cutContainer to
     * callLogIconLayout and libnodCover to selectFlag.
     */
    public CallLogItemBinding(FrameLayout rootView,
                             AppCompatTextView cutArea,
                             TransActionView cutCaption,
                             FrameLayout cutHelp,
                             AppCompatTextView cutCover,
                             TransActionView cutLayout,
                             TransActionView cutShow,
                             FrameLayout cutContainer,
                             TransResourceView libnodCover) {
        this.callFrom = rootView;
        this.callLogImageIcon = cutArea;
        this.callLogType = cutCaption;
        this.callLogIcon = cutHelp;
        this.callLogName = cutCover;
        this.callTime = cutLayout;
        this.callTipSplit = cutShow;
        this.callLogIconLayout = cutContainer;
        this.selectFlag = libnodCover;
    }

    /**
     * Resolves call_from, call_log_icon, call_log_icon_layout, call_log_image_icon, call_log_name,
     * call_log_type, call_time, call_tip_split and select_flag in that order; each cast fixes the
     * widget type the layout must use there, or a ClassCastException is thrown.
     */
    public static CallLogItemBinding bind(View rootView) {
        // id is set before each lookup, so it still holds that ID when the lookup returns null; if
        // call_log_icon_layout is missing, for example, the message names it and the later six IDs
        // are never looked up.
        int id;
        missingId:
        {
            id = R.id.call_from;
            TextView cutArea = (TextView) views.ViewFinder.findChildViewById(rootView, R.id.call_from );
            if (cutArea != null) {
                id = R.id.call_log_icon;
                TextView cutCaption = (TextView) views.ViewFinder.findChildViewById(rootView, R.id.call_log_icon );
                if (cutCaption != null) {
                    id = R.id.call_log_icon_layout;
                    CardView cutHelp = (CardView) views.ViewFinder.findChildViewById(rootView, R.id.call_log_icon_layout);
                    if (cutHelp != null) {
                        id = R.id.call_log_image_icon;
                        AppCompatImageView cutCover =
                                (AppCompatImageView) views.ViewFinder.findChildViewById(rootView, R.id.call_log_image_icon);
                        if (cutCover != null) {
                            id = R.id.call_log_name;
                            TextView cutLayout = (TextView) views.ViewFinder.findChildViewById(rootView, R.id.call_log_name);
                            if (cutLayout != null) {
                                id = R.id.call_log_type;
                                AppCompatImageView cutShow =
                                        (AppCompatImageView) views.ViewFinder.findChildViewById(rootView, R.id.call_log_type);
                                if (cutShow != null) {
                                    id = R.id.call_time;
                                    TextView cutField = (TextView) views.ViewFinder.findChildViewById(rootView, R.id.call_time);
                                    if (cutField != null) {
                                        id = R.id.call_tip_split;
                                        TextView cutContainer =
                                                (TextView) views.ViewFinder.findChildViewById(rootView, R.id.call_tip_split);
                                        if (cutContainer != null) {
                                            id = R.id.select_flag;
                                            AppCompatImageView libnodCover =
                                                    (AppCompatImageView) views.ViewFinder.findChildViewById(rootView, R.id.select_flag );
                                            if (libnodCover != null) {
                                                // The root must be a RelativeLayout, or this cast
                                                // throws ClassCastException; it runs only once all
                                                // nine children are found.
                                                RelativeLayout libnodGroup = (RelativeLayout) rootView;

                                                // The argument types select the first constructor,
                                                // because cutArea is a TextView and not the
                                                // FrameLayout the second one needs, so each field
                                                // lines up with its ID.
                                                return new CallLogItemBinding( cutArea, cutCaption, cutHelp, cutCover, cutLayout,
                                                        cutShow, cutField, cutContainer, libnodCover
                                                        );
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null; leaving the labeled block skips the
            // return and falls through to the error path.
            break missingId;
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
