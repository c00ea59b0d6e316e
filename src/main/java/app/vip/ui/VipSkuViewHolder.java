/*
 * One row of the VIP SKU list, inflated from item_vip_choose. The constructor requires six child
 * views and sets a click listener on the row. bind shows the SKU's tip, duration and price, and
 * highlights the card when the SKU matches the activity's selected SKU. VipSkuAdapterFactory
 * creates each holder and passes itself as the listener. bind casts that listener to
 * VipSkuHolderFactory, so any other listener type makes it throw ClassCastException.
 */
package app.vip.ui;

import app.ui.binding.VipSkuItemBinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.click.TaskClickListener;
import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.wykc.R;
import recycler.BaseViewHolder;

import java.util.Locale;

public final class VipSkuViewHolder extends BaseViewHolder {

    public VipSku sku;
    public final VipSkuListener listener;
    public final VipSkuItemBinding binding;

    public VipSkuViewHolder(View itemView, VipSkuListener listener) {
        super(itemView);
        this.listener = listener;
        // id records the view being checked, so the exception below names the first missing one.
        int id = R.id.ic;
        TextView ic = (TextView) m1.b_2.z(itemView, R.id.ic);
        if (ic != null) {
            id = R.id.vip_card;
            MaterialCardView card = (MaterialCardView) m1.b_2.z(itemView, R.id.vip_card);
            if (card != null) {
                id = R.id.vip_price;
                TextView price = (TextView) m1.b_2.z(itemView, R.id.vip_price);
                if (price != null) {
                    id = R.id.vip_time;
                    TextView time = (TextView) m1.b_2.z(itemView, R.id.vip_time);
                    if (time != null) {
                        id = R.id.vip_tip;
                        AppCompatTextView tip = (AppCompatTextView) m1.b_2.z(itemView, R.id.vip_tip);
                        if (tip != null) {
                            id = R.id.vip_tip_path;
                            RelativeLayout tipPath = (RelativeLayout) m1.b_2.z(itemView, R.id.vip_tip_path);
                            if (tipPath != null) {
                                // The row root must be a RelativeLayout, or this cast throws
                                // ClassCastException.
                                RelativeLayout root = (RelativeLayout) itemView;
                                this.binding = new VipSkuItemBinding(ic, card, price, time, tip, tipPath);
                                itemView.setOnClickListener(new TaskClickListener(6, this, listener));
                                return;
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(itemView.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void bind(Object data) {
        sku = (VipSku) data;
        // On null data the method returns before touching any view, so the row keeps whatever the
        // previous bind showed.
        if (sku == null) {
            return;
        }
        // Highlighting depends on the view model's selectedSku at bind time; changing the
        // selection shows only on rows that are bound again.
        VipSku selected = ((VipSkuHolderFactory) listener).activity.viewModel.selectedSku;
        boolean isSelected = selected != null &&
                selected.getId() == sku.getId();

        String tip = sku.getTip();
        // A null tip hides the whole tip container; any other tip, including an empty one, shows
        // it.
        if (tip == null) {
            ((RelativeLayout) binding.tipPath).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) binding.tipPath).setVisibility(View.VISIBLE);
            binding.tip.setText(tip);
        }

        binding.time.setText(sku.getDuration());
        int rawPrice = sku.getPrice();
        // The price is stored in hundredths and printed with as few decimals as needed. 1800 gives
        // "18.0", because String.valueOf of a float keeps one decimal; 1850 gives "18.5" and 1899
        // gives "18.99".
        float price = rawPrice / 100f;
        String yuan = rawPrice % 100 == 0 ? String.valueOf(price) :
                rawPrice % 10 == 0 ? String.format(Locale.US, "%.1f", price) :
                        String.format(Locale.US, "%.2f", price);
        binding.price.setText(yuan);

        MaterialCardView card = (MaterialCardView) binding.card;
        // Selected and unselected cards differ in both background and stroke color.
        int bgColor = isSelected ? 0xFFF0F8FE : 0xFFFFFFFF;
        int strokeColor = isSelected ? 0xFF3F93FF : 0xFFE9E9E9;
        card.setCardBackgroundColor(bgColor);
        card.setStrokeColor(strokeColor);
    }

    /**
     * Adapter-side creator of VipSkuViewHolder rows. It passes itself as each holder's listener,
     * which is why concrete factories must also be the type bind casts to.
     */
    public abstract static class VipSkuAdapterFactory
            implements BaseViewHolder.RecyclerViewHolderFactory<VipSku>, VipSkuListener {
        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            View view = androidx.activity.result.d.e(parent, R.layout.item_vip_choose, parent, false);
            return new VipSkuViewHolder(view, this);
        }
    }

    /**
     * Has no methods; it only types the listener each holder keeps.
     */
    public interface VipSkuListener {
    }
}
