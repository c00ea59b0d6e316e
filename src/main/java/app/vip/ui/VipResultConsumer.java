/*
 * RxJava Consumer for VipPurchaseActivity results. Kind 0 treats the value as an error and toasts
 * "数据加载失败" (data failed to load). Every other kind expects a User, toasts that VIP was activated,
 * and posts a follow-up runnable on the root view 2000 ms later.
 */
package app.vip.ui;

import android.widget.Toast;

import androidx.emoji2.text.l_2;

import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.lib.app.bo.user.User;

public final class VipResultConsumer implements io.reactivex.functions.Consumer {

    public final int kind;
    public final VipPurchaseActivity activity;

    public VipResultConsumer(VipPurchaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        VipPurchaseActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Throwable e = (Throwable) obj;
                Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                User user = (User) obj;
                Toast.makeText(activity, "VIP开通成功", Toast.LENGTH_SHORT).show();
                activity.binding.root.postDelayed(new l_2(activity, 8), 2000L);
                break;
            }
        }
    }
}
