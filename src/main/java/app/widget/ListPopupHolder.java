/*
 * Holds a modal ListPopupWindow styled by the listPopupWindowStyle theme attribute, plus anchor,
 * adapter and selection-listener fields that callers fill in later. Item clicks go to a
 * ClickDispatcher built with this holder and code 1.
 */
package app.widget;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.mobile.auth.R;

import listeners.ClickDispatcher;

public final class ListPopupHolder {
    public final ListPopupWindow popup;
    public TextView anchorView;
    public CursorAdapter adapter;
    public AdapterView.OnItemSelectedListener itemSelectedListener;

    public ListPopupHolder(Context context) {
        popup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
        popup.setModal(true);
        popup.setOnItemClickListener(new ClickDispatcher(this, 1));
    }
}
