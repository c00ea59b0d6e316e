/*
 * Builds the SMS picker's rows: each one is inflated from the list item layout and handed to an
 * SmsItemHolder together with this factory, whose activity field lets the row reach the selection.
 */
package app.sms.select;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.wykc.R;

import recycler.BaseViewHolder;

/**
 * Makes the rows of the SMS picker; each row reaches the activity through it.
 */
public final class SmsItemCallback implements BaseViewHolder.RecyclerViewHolderFactory<SmsData> {
    public final SmsSelectActivity activity;

    public SmsItemCallback(SmsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        // With attachToRoot false, the row takes the RecyclerView's layout params but is left for
        // the RecyclerView to attach.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms_data_list, parent, false);
        return new SmsItemHolder(view, this);
    }
}
