package pickeradapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickDispatcher;

/**
 * The picker grid's cells; its camera cell takes a photo through app.click.ClickDispatcher 28.
 */
public final class MediaGridAdapter {

    private MediaGridAdapter() {
    }

    /** Binds the grid's first cell, the camera. */
    public static final class CameraBinder {

        private CameraBinder() {
        }

        /** The camera cell: a tap goes to the grid's listener (a PickerFragment.SelectionListener). */
        public static final class Holder extends RecyclerView.ViewHolder {
            public final Object listener;

            public Holder(View itemView, Object listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(new ClickDispatcher(this, 28));
            }
        }
    }
}
