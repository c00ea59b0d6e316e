/*
 * Binds one SMS row: address, body, optional time and a label chosen by message type. The check
 * button is hidden. SmsAdapterFactory inflates item_sms_data_list and passes itself as the
 * SmsListener. ItemClickListener receives that listener together with the holder.
 */
package app.transfer.smssave;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.SmsItemBinding;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.wykc.R;

import listener.ItemClickListener;

import recycler.BaseViewHolder;

public final class SmsViewHolder extends BaseViewHolder {


    public final SmsItemBinding binding;
    /**
     * The item from the last bind call; it is null until the holder is first bound.
     */
    public SmsData currentData;

    public SmsViewHolder(@NonNull View itemView, SmsListener handler) {
        super(itemView);
        binding = SmsItemBinding.bind(itemView);
        ((RadioButton) binding.checkButton).setVisibility(View.INVISIBLE);
        itemView.setOnClickListener(new ItemClickListener(3, this, handler));
    }

    @Override
    public void bind(Object data) {
        var dataItem = (SmsData) data;
        currentData = dataItem;
        binding.address.setText(dataItem.getAddress());
        binding.body.setText(dataItem.getBody());
        // A null time leaves the time view's current text as it is.
        if (dataItem.getTime() != null) {
            binding.time.setText(dataItem.getTime());
        }
        int msgType = dataItem.getType();
        // Type 1 selects the first label; every other type value selects the second.
        binding.prefix.setText(msgType ==
                1 ?
                "发件人:" : "收件人:");

    }

    public interface SmsListener {

    }

    /**
     * Abstract because it implements the factory and listener interfaces; SmsAdapter is its
     * concrete form.
     */
    public abstract static class SmsAdapterFactory implements BaseViewHolder.RecyclerViewHolderFactory<SmsData>,
            SmsListener {

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull RecyclerView parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms_data_list, parent, false);
            return new SmsViewHolder(view, this);
        }
    }


}
