/*
 * Shows one text message as a row of a selectable list and keeps its check mark in step with a
 * selection held elsewhere. A Factory subclass decides what is selected and what a tap does; the
 * factory inflates each row and passes itself in, so every row asks the same factory. bind stores
 * the message so the click listener, set once per holder, acts on whichever message the recycled
 * row shows now.
 */
package com.quavetia.app.transfer.page.sms.select;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.wykc.R;

import app.ui.binding.SmsItemBinding;
import recycler.BaseViewHolder;

/**
 * One SMS row of a category list, checked when its message is selected; a tap reverses that.
 */
public final class SmsDataView extends BaseViewHolder<SmsData> {
    public final SmsItemBinding binding;
    public final Factory factory;
    public SmsData data;

    public SmsDataView(View itemView, Factory factory) {
        super(itemView);
        this.factory = factory;
        this.binding = SmsItemBinding.bind(itemView);
        itemView.setOnClickListener(v -> {
            // A tap before the first bind finds no message and does nothing.
            if (data != null) {
                // getAdapterPosition can be -1 (NO_POSITION) while the row is being removed or
                // laid out.
                factory.selectReverse(data, getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(Object item) {
        // Items that are not SmsData fail this cast with a ClassCastException.
        data = (SmsData) item;
        binding.address.setText(data.getAddress());
        binding.body.setText(data.getBody());
        binding.time.setText(data.getTime());
        // Type 1 marks a received message, so its address is labelled as the sender; any other
        // type labels it as the recipient.
        binding.prefix.setText(data.getType() == 1 ? "发件人:" : "收件人:");
        ((RadioButton) binding.checkButton).setChecked(factory.isSelected(data));
    }

    /**
     * Makes the rows and answers for them whether a message is selected and what a tap does.
     */
    public abstract static class Factory implements BaseViewHolder.RecyclerViewHolderFactory<SmsData> {

        public abstract void selectReverse(SmsData data, int position);

        public abstract boolean isSelected(SmsData data);

        @Override
        public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; parent still
            // supplies the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms_data_list, parent, false);
            return new SmsDataView(view, this);
        }
    }
}
