package listeners;

import android.view.View;
import android.widget.AdapterView;

import app.widget.ListPopupHolder;

import media.Album;

/**
 * List item click listener; kind says which list it serves.
 */
public final class ClickDispatcher implements AdapterView.OnItemClickListener {
    public final Object target;
    public final int kind;

    public ClickDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            default: {
                // kind 1: a row of the album popup. The popup closes, the anchor shows the album
                // and the holder's listener is told which one was chosen.
                ListPopupHolder holder = (ListPopupHolder) target;
                holder.popup.dismiss();
                Object item = holder.adapter != null ? holder.adapter.getItem(position) : null;
                if (item instanceof Album && holder.anchorView != null) {
                    Album album = (Album) item;
                    holder.anchorView.setText(Album.ALL_ID.equals(album.id) ? "全部" : album.displayName);
                }
                if (holder.itemSelectedListener != null) {
                    holder.itemSelectedListener.onItemSelected(parent, view, position, id);
                }
                break;
            }
        }
    }
}
