/*
 * Fills one picker row from a message and shows whether it is selected; clicks on the row go to an
 * ActionClickListener that holds this holder and code 17.
 */
package app.sms.select;

import android.view.View;
import android.widget.RadioButton;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import app.click.ActionClickListener;
import app.ui.binding.SmsItemBinding;
import recycler.BaseViewHolder;

/**
 * One row of the SMS picker; a tap on the row selects or deselects its message.
 */
public final class SmsItemHolder extends BaseViewHolder<SmsData> {
    public final SmsItemBinding binding;
    public final SmsItemCallback callback;
    public SmsData sms;

    public SmsItemHolder(View itemView, SmsItemCallback callback) {
        super(itemView);
        this.callback = callback;
        this.binding = SmsItemBinding.bind(itemView);
        itemView.setOnClickListener(new ActionClickListener(this, 17));
    }

    @Override
    public void bind(Object data) {
        sms = (SmsData) data;
        binding.address.setText(sms.getAddress());
        binding.body.setText(sms.getBody());
        binding.time.setText(sms.getTime());
        // Type 1 gets the first label; every other type, including unknown ones, gets the second.
        binding.prefix.setText(sms.getType() == 1 ? "发件人:" : "收件人:");
        // The lookup is by keyOf, not by identity, so messages with the same timestamp, type and
        // address share one checked state.
        boolean selected = callback.activity.viewModel.selectedMap.containsKey(SmsSelectViewModel.keyOf(sms));
        ((RadioButton) binding.checkButton).setChecked(selected);
    }
}
