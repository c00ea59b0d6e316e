/*
 * Finds and holds the views of one type row. bind looks up each child by id in an inflated row,
 * stops at the first missing one, and passes the views to the constructor in a fixed order. A
 * caller then fills the row, showing either the running part or the finished part.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.wykc.R;

/**
 * Views of one type row (item_trans_resource): icon, label, note and summary, the running part
 * (progress and fail count) and the finished part (fail count and action).
 */
public final class TransItemBinding {
    public final View root;
    public final ImageView icon;
    public final AppCompatTextView noteText;
    public final AppCompatTextView labelText;
    public final AppCompatTextView summaryText;
    public final View divider;
    public final View progressLayout;
    public final View finishLayout;
    public final AppCompatTextView actionText;
    public final AppCompatTextView failText;
    public final AppCompatTextView progressText;
    public final AppCompatTextView runningFailText;

    /**
     * Stores what it is given without checks; bind is the path that guarantees every view is
     * present.
     */
    public TransItemBinding(View root, ImageView icon, AppCompatTextView noteText, AppCompatTextView labelText,
                            AppCompatTextView summaryText, View divider, View progressLayout, View finishLayout,
                            AppCompatTextView actionText, AppCompatTextView failText,
                            AppCompatTextView progressText, AppCompatTextView runningFailText) {
        this.root = root;
        this.icon = icon;
        this.noteText = noteText;
        this.labelText = labelText;
        this.summaryText = summaryText;
        this.divider = divider;
        this.progressLayout = progressLayout;
        this.finishLayout = finishLayout;
        this.actionText = actionText;
        this.failText = failText;
        this.progressText = progressText;
        this.runningFailText = runningFailText;
    }

    /**
     * Throws a NullPointerException naming the first view the row lacks.
     */
    public static TransItemBinding bind(View root) {
        // The order of this array is the order of the constructor's arguments after root: views[0]
        // must be the icon, views[10] the running fail text, and so on. Adding a view means adding
        // its id here and a matching index below.
        int[] ids = {R.id.icon, R.id.note_text, R.id.label_text, R.id.summary_text, R.id.divider,
                R.id.progress_layout, R.id.finish_layout, R.id.action_text, R.id.fail_text,
                R.id.progress_text, R.id.running_fail_text};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findViewById searches root and its descendants, so the ids may sit at any depth
            // inside the row.
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full "package:id/name" form, so the message names the
                // exact missing id rather than a bare number.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // Each cast throws a ClassCastException if the layout uses another view class for that id.
        // Indexes 4, 5 and 6 (divider, progress and finish layouts) stay plain View, so any view
        // type works there.
        return new TransItemBinding(root, (ImageView) views[0], (AppCompatTextView) views[1],
                (AppCompatTextView) views[2], (AppCompatTextView) views[3], views[4], views[5], views[6],
                (AppCompatTextView) views[7], (AppCompatTextView) views[8], (AppCompatTextView) views[9],
                (AppCompatTextView) views[10]);
    }
}
