/*
 * Adapter factory bound to a VipPurchaseActivity. VipSkuViewHolder.bind casts its listener to this
 * class to reach the activity's selected SKU.
 */
package app.vip.ui;

import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

public final class VipSkuHolderFactory extends VipSkuViewHolder.VipSkuAdapterFactory {

    public final VipPurchaseActivity activity;

    public VipSkuHolderFactory(VipPurchaseActivity activity) {
        this.activity = activity;
    }
}
