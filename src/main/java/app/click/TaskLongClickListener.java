/*
 * Opens the row's context menu on a long press of a transfer task row, first giving the list the
 * row's adapter position so menu actions know which task they target.
 */
package app.click;

import android.view.View;
import android.view.ViewParent;

import com.quavetia.app.transfer.page.home.connect.ContextRecycleView;

public final class TaskLongClickListener implements View.OnLongClickListener {
    public final TransTaskViewHolder holder;

    public TaskLongClickListener(TransTaskViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        ViewParent p = holder.itemView.getParent();
        // Unbound rows or a parent other than ContextRecycleView return false, so the long press
        // is not consumed.
        if (holder.task != null && p instanceof ContextRecycleView) {
            ((ContextRecycleView) p).setContextPosition(holder.getAdapterPosition());
            holder.itemView.showContextMenu();
            return true;
        }
        return false;
    }

}
