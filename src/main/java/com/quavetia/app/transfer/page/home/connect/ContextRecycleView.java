package com.quavetia.app.transfer.page.home.connect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose context menu knows the row it was opened on: a row sets its position before
 * showing the menu, and the menu info carries it.
 */
public class ContextRecycleView extends RecyclerView {
    public int contextPosition = -1;

    public ContextRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContextPosition(int position) {
        this.contextPosition = position;
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return new PositionMenuInfo(contextPosition);
    }

    public static final class PositionMenuInfo implements ContextMenu.ContextMenuInfo {
        public final int position;

        public PositionMenuInfo(int position) {
            this.position = position;
        }
    }
}
