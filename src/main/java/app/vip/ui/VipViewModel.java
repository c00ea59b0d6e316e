/*
 * Holds the purchase screen's state. payMethod starts at wechatApp, so the WeChat box shows
 * selected first. skuList starts with no value. selectedSku stays null until set, and while it is
 * null every SKU card renders unselected.
 */
package app.vip.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.vip.VipSku;

import java.util.List;

import pay.PayType;

public final class VipViewModel extends ViewModel {
    public final MutableLiveData<PayType> payMethod;
    public final MutableLiveData<List<VipSku>> skuList;
    public VipSku selectedSku = null;
    public final boolean enabled;

    public VipViewModel() {
        payMethod = new MutableLiveData<>(PayType.wechatApp);
        skuList = new MutableLiveData<>();
        enabled = true;
    }
}
