/*
 * Serves a VipPurchaseActivity both as a LiveData Observer and as an RxJava Consumer. onChanged
 * replaces the SKU adapter's data with the new list. In accept, kind 1 takes a BuyResponse and
 * opens a PayingFragment for it. Every other kind toasts that VIP was activated and asks the user
 * to log in again, then posts a follow-up runnable on the root view after 2000 ms.
 */
package app.vip.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.f1;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.uc.vip.PayingFragment;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import java.util.List;

import json.JacksonX;
import pay.PayType;

public final class VipPurchaseObserver implements Observer, io.reactivex.functions.Consumer {

    public final int kind;
    public final VipPurchaseActivity activity;

    public VipPurchaseObserver(VipPurchaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        List vipSkuList = (List) obj;
        activity.skuAdapter.setData(vipSkuList);
    }

    @Override
    public final void accept(Object obj) {
        VipPurchaseActivity activity = this.activity;
        switch (kind) {
            case 1: {
                BuyResponse item = (BuyResponse) obj;
                // payType.name() below throws if payMethod holds null; VipViewModel starts it at
                // wechatApp.
                PayType payType = activity.viewModel.payMethod.getValue();
                FragmentManager f = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = androidx.activity.result.d.f(f, f);
                Fragment fragment = new PayingFragment();
                Bundle arguments = new Bundle();
                // The fragment receives the order as JSON under "payData" and the payment method's
                // enum name under "payType".
                arguments.putString("payData", JacksonX.INSTANCE.toJson(item));
                arguments.putString("payType", payType.name());
                fragment.setArguments(arguments);
                // Added under the tag "paying" into frame_root, layered over the activity's
                // existing content rather than replacing it.
                transaction.add(R.id.frame_root, fragment, "paying");
                transaction.commit();
                break;
            }
            default: {
                Throwable exception = (Throwable) obj;
                Toast.makeText(activity, "VIP开通成功，请重新登录", Toast.LENGTH_SHORT).show();
                activity.binding.root.postDelayed(new f1(activity, 8), 2000L);
                break;
            }
        }
    }
}
