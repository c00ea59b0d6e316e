package app.vip.ui;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import com.quavetia.app.transfer.bo.vip.VipSku;

import java.util.List;

import pay.PayType;

/**
 * payMethod starts as wechatApp, so the pay type is set before the user picks one. selectedSku
 * stays null until a SKU is chosen.
 */
public final class VipViewModel extends y {
    public final q_2<PayType> payMethod;
    public final q_2<List<VipSku>> skuList;
    public VipSku selectedSku = null;
    public final boolean enabled;

    public VipViewModel() {
        payMethod = new q_2<>(PayType.wechatApp);
        skuList = new q_2<>();
        enabled = true;
    }
}
