/*
 * Handles taps in the user centre. Kind 0, the VIP card, opens the purchase screen when a user is
 * shown, and the login screen otherwise. Any other kind is dispatched by the tapped view's id.
 * Some rows start activities by class name, and two open web pages whose addresses come from the
 * config preferences. The orders row needs sign-in, and the invite row shares text with a link. An
 * id that matches no row does nothing.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.page.webview.WebViewActivity;

import config.ConfigStore;

/**
 * Taps in the user centre: kind 0 is the VIP card, kind 1 the menu rows.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final UserCenterFragment fragment;
    public final int kind;

    public HomeClickListener(UserCenterFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.requireContext();
        // Sign-in is judged by what the fragment's LiveData holds, so it follows the user the
        // screen last showed.
        boolean signedIn = fragment.viewModel.user.getValue() != null;
        if (kind == 0) {
            // Buying VIP needs an account to hold it.
            if (signedIn) {
                fragment.startActivity(new Intent(context, VipPurchaseActivity.class));
            } else {
                LoginActivity.start(fragment.requireActivity());
            }
            return;
        }
        // Any kind other than 0 reaches this id dispatch.
        int id = view.getId();
        if (id == R.id.opt_bar_1) {
            // Activities named by string are only checked at run time, so renaming a class fails
            // only when its row is tapped.
            open(context, "com.quavetia.app.transfer.page.lan.scan.LanScanActivity");
        } else if (id == R.id.opt_bar_2) {
            openPage(context, R.string.activity_name_use_guild, "URL_GUIDE");
        } else if (id == R.id.opt_bar_3) {
            openPage(context, R.string.btn_contact_wx, "URL_KEFU");
        } else if (id == R.id.opt_bar_4) {
            open(context, "com.quavetia.app.transfer.page.uc.clear.ClearStorageActivity");
        } else if (id == R.id.opt_bar_5) {
            if (signedIn) {
                fragment.startActivity(new Intent(context, TradeListActivity.class));
            } else {
                LoginActivity.start(fragment.requireActivity());
            }
        } else if (id == R.id.opt_bar_6) {
            // Without a stored share link the default is an empty string, so the invite text is
            // still sent, just without a link.
            String link = ConfigStore.Holder.INSTANCE.preferences.getString("P.URL_SHARE", "");
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The invite string takes the app name and then the link as its format arguments.
            share.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.e_invite_text, fragment.getString(R.string.app_name), link));
            // Wrapping the intent in a chooser always shows the picker instead of a remembered
            // default app.
            fragment.startActivity(Intent.createChooser(share, fragment.getString(R.string.title_invite_share)));
        } else if (id == R.id.opt_bar_7) {
            open(context, "com.quavetia.app.transfer.page.uc.suggestion.SuggestionActivity");
        } else if (id == R.id.opt_bar_8) {
            open(context, "com.quavetia.app.transfer.page.uc.about.AboutActivity");
        }
    }

    private void open(Context context, String activityClass) {
        // setClassName resolves the class within this app's own package.
        fragment.startActivity(new Intent().setClassName(context, activityClass));
    }

    /** Opens a page whose address the backend sends as the setting "P.&lt;key&gt;". */
    private void openPage(Context context, int title, String key) {
        // The null default tells a missing setting apart from a stored one. A stored empty string
        // would still open the web page.
        String url = ConfigStore.Holder.INSTANCE.preferences.getString("P." + key, null);
        if (url == null) {
            Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
        } else {
            WebViewActivity.start(context, fragment.getString(title), url);
        }
    }
}
