/*
 * Mirrors the chosen PayType onto the WeChat and Alipay check boxes of a VipPurchaseActivity, and
 * acts as an RxJava Consumer. In accept, kind 1 logs a loaded-item count; any other kind toasts
 * the message of a Throwable.
 */
package app.vip.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.widget.MyCheckBox;

import pay.PayType;

public final class VipSelectionObserver implements Observer, io.reactivex.functions.Consumer {

    public final int kind;
    public final VipPurchaseActivity activity;

    public VipSelectionObserver(VipPurchaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        PayType payType = (PayType) obj;
        VipPurchaseActivity activity = this.activity;
        MyCheckBox checkBox = (MyCheckBox) activity.binding.payWechat.checkBox;
        // Each box is selected only on an exact match, so a null or any other PayType leaves both
        // boxes unselected. For example, alipay selects the Alipay box and clears the WeChat one.
        checkBox.setSelected(PayType.wechatApp.equals(payType));
        MyCheckBox checkBox2 = (MyCheckBox) activity.binding.payAlipay.checkBox;
        checkBox2.setSelected(PayType.alipay.equals(payType));
    }

    @Override
    public final void accept(Object obj) {
        VipPurchaseActivity activity = this.activity;
        switch (kind) {
            case 1: {
                Integer item = (Integer) obj;
                activity.logger.log("load data count : " + item);
                break;
            }
            default: {
                Throwable exception = (Throwable) obj;
                Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
