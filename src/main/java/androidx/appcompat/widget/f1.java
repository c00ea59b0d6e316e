package androidx.appcompat.widget;

import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

/**
 * Deferred steps of the app's screens, picked by kind. Kind 8: the VIP was bought but the user
 * could not be reloaded, so the purchase page gives way to the login page.
 */
public final class f1 implements Runnable {
    public final Object target;
    public final int kind;

    public f1(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                // The feedback was submitted: the feedback screen closes.
                ((com.quavetia.app.transfer.page.uc.suggestion.SuggestionActivity) target).finish();
                break;
            case 8: {
                VipPurchaseActivity activity = (VipPurchaseActivity) target;
                if (!activity.isFinishing()) {
                    LoginActivity.start(activity);
                    activity.finish();
                }
                break;
            }
            case 6: {
                // Clearing the other caches was confirmed.
                com.quavetia.app.transfer.page.uc.clear.ClearStorageActivity activity =
                        (com.quavetia.app.transfer.page.uc.clear.ClearStorageActivity) target;
                activity.viewModel.clearOther(activity);
                break;
            }
            case 3:
                // The call log permission was refused: the screen cannot work, so it closes.
                ((com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity) target).onBackPressed();
                break;
            case 4:
                // The contacts permissions were refused: the screen cannot work, so it closes.
                ((com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity) target).onBackPressed();
                break;
            default:
                break;
        }
    }
}
