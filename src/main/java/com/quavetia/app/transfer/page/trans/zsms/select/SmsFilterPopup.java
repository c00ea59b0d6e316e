/*
 * Shows every SmsCategory, in declaration order, as a modal drop-down anchored to the given view.
 * The picked row's position is mapped back to its category through the adapter's array and handed
 * to the listener.
 */
package com.quavetia.app.transfer.page.trans.zsms.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.quavetia.app.transfer.page.sms.SmsCategory;
import com.quavetia.app.wykc.R;

/**
 * The drop-down list of SMS categories under the picker's filter button; picking one tells the
 * listener and closes the list.
 */
public final class SmsFilterPopup {
    public final Context context;
    public final ListPopupWindow popupWindow;
    public final CategoryAdapter adapter;

    public SmsFilterPopup(Context context, View anchor, OnCategoryListener listener) {
        this.context = context;
        this.adapter = new CategoryAdapter(SmsCategory.values());
        this.popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(anchor);
        popupWindow.setAdapter(adapter);
        popupWindow.setModal(true);
        // The popup is dismissed first and the choice reported afterwards. The position indexes
        // the same values() array the rows were built from, so row n is category n.
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            popupWindow.dismiss();
            listener.onCategory(adapter.items[position]);
        });
    }

    public interface OnCategoryListener {
        void onCategory(SmsCategory category);
    }

    /**
     * One row per category, showing its title.
     */
    public static final class CategoryAdapter extends BaseAdapter {
        public final SmsCategory[] items;

        public CategoryAdapter(SmsCategory[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given. The root of the item_sms_filter layout
            // must be a TextView, or the cast throws ClassCastException.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms_filter, parent, false);
            }
            view.setText(items[position].title);
            return view;
        }
    }
}
