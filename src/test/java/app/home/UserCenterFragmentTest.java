/*
 * Robolectric tests of HomeActivity's user centre tab, run against a BackendServer that the
 * Backend rule starts before each test and stops after it. Helpers open the tab, click an entry
 * and read which screen the resulting intent targets, and drive a drag on the tab's
 * PullRefreshLayout. Sign-in and the VIP order go through the app's own AccountRepository and
 * VipRepository clients, so the tab sees real server state. signOut clears the login after every
 * test so that no session carries over.
 */
package app.home;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.home.HomeActivity;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.payment.BuyResponse;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.app.ui.layout.PullRefreshLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.AccountRepository;
import account.AppEnvironment;
import account.UserMapper;
import agreement.ui.AppStartTask;
import backend.BackendServer;
import io.reactivex.Single;
import mappers.OrderMapper;
import pay.PayType;
import repo.VipRepository;

/** The user centre tab shows the account, opens its pages and refreshes from the backend. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    /**
     * A JUnit rule field must be public; tests may replace backend.server when they restart it.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @After
    public void signOut() {
        AccountRepository.Holder.INSTANCE.clearLogin();
    }

    /**
     * Returns the started activity's class name with the app package prefix removed, such as
     * .page.login.LoginActivity, or the intent's action when it names no component. Each call
     * consumes one started intent, so a click that starts nothing makes next null and the call
     * throws.
     */
    static String opened(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName().replace("com.quavetia.app.transfer", "") : next.getAction();
    }

    /**
     * Sends a down at y 10, moves to 60 and then 400, and lifts at 400, all at x 100 with one
     * timestamp. The layout therefore sees a 390 pixel downward drag.
     */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void headerVipCardRowsAndRefresh() throws Exception {
        // Runs the app start task synchronously so its work is done before the activity is built.
        Single.create(new AppStartTask(System.currentTimeMillis())).blockingGet();
        HomeActivity home = openUserTab();
        TextView name = home.findViewById(R.id.user_name);
        TextView vip = home.findViewById(R.id.vip_expired_time);
        assertEquals("未登录", name.getText().toString());
        // While signed out, the header shows the signed-out name text and opens the login screen.
        assertEquals(".page.login.LoginActivity", opened(home, R.id.user_header_layout));

        // Signed in through the app's WeChat login, the header shows the account and opens it.
        signIn(backend.server);
        // The header updates asynchronously, so the test waits for the user name instead of
        // asserting at once.
        await(() -> name.getText().toString().startsWith("用户u"));
        assertEquals("未开通会员", vip.getText().toString());
        assertEquals(".page.uc.user.UserDataActivity", opened(home, R.id.user_header_layout));
        assertEquals(".page.uc.vip.VipPurchaseActivity", opened(home, R.id.vip_path));
        // pages[i] is what opened() must return for rows[i]. The two web view rows keep their full
        // class name because it lies outside the app package. The sixth row starts a chooser, so
        // it is matched by action.
        String[] pages = {".page.lan.scan.LanScanActivity", "com.quavetia.lib.app.page.webview.WebViewActivity",
                "com.quavetia.lib.app.page.webview.WebViewActivity", ".page.uc.clear.ClearStorageActivity",
                ".page.uc.trade.TradeListActivity", Intent.ACTION_CHOOSER,
                ".page.uc.suggestion.SuggestionActivity", ".page.uc.about.AboutActivity"};
        int[] rows = {R.id.opt_bar_1, R.id.opt_bar_2, R.id.opt_bar_3, R.id.opt_bar_4, R.id.opt_bar_5,
                R.id.opt_bar_6, R.id.opt_bar_7, R.id.opt_bar_8};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(pages[i], opened(home, rows[i]));
        }

        // An order paid at the backend shows after a pull to refresh.
        payVipAtBackend(backend.server);
        // The VIP expiry text can only appear if the pull reloads the user from the server.
        pull(pullLayout(home));
        await(() -> vip.getText().toString().startsWith("会员有效期至"));
    }

    /**
     * Idling the main looper lets the tab's fragment transaction and any posted work finish before
     * views are looked up.
     */
    static HomeActivity openUserTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * The tab's fragment is tagged with the tab's view id, and its root view is the
     * PullRefreshLayout.
     */
    static PullRefreshLayout pullLayout(HomeActivity home) {
        return (PullRefreshLayout) home.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.home_tab_user)).requireView();
    }

    /**
     * Fetches the user for a code issued by the server, mapped through UserMapper with the
     * account, and blocks until it arrives. The tests then expect the app to count as signed in.
     */
    static User signIn(BackendServer backend) {
        AccountRepository account = AccountRepository.Holder.INSTANCE;
        return (User) account.api.fetchUser(backend.issueWxCode()).map(new UserMapper(account, 1)).blockingGet();
    }

    /** An order made through the app's VIP client, marked paid by the backend stand-in. */
    static void payVipAtBackend(BackendServer backend) {
        // Creates an order through VipRepository's API and blocks for the mapped BuyResponse. The
        // server then marks that order paid, so the next user reload sees VIP.
        BuyResponse buy = (BuyResponse) VipRepository.Holder.INSTANCE.api.createOrder(1, PayType.alipay)
                .map(new OrderMapper(10)).blockingGet();
        backend.markPaid(buy.getOrderId());
    }

    /** Signed out, the VIP card and the orders row ask for a login too, and a pull only ends. */
    @Test
    public void signedOutAccountEntriesOpenLogin() {
        HomeActivity home = openUserTab();
        for (int id : new int[] {R.id.vip_path, R.id.opt_bar_5}) {
            assertEquals(".page.login.LoginActivity", opened(home, id));
        }
        // While signed out, a pull must end the refresh by itself without showing any toast.
        PullRefreshLayout layout = pullLayout(home);
        pull(layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layout.isRefreshing());
        assertNull(ShadowToast.getLatestToast());
    }

    /** A refresh the backend refuses keeps the user shown, says so, and can be pulled again. */
    @Test
    public void refusedRefreshKeepsTheUser() throws Exception {
        User user = signIn(backend.server);
        HomeActivity home = openUserTab();
        TextView name = home.findViewById(R.id.user_name);
        assertEquals(user.getNickname(), name.getText().toString());

        // A new server on the same port does not know the session made by signIn, so the refresh
        // request is refused.
        backend.server.stop();
        backend.server = BackendServer.start(18080); // the new backend knows no session
        PullRefreshLayout layout = pullLayout(home);
        pull(layout);
        // After the refusal, the failure toast shows and the name stays as it was, so a refused
        // refresh does not clear the shown user.
        await(() -> !layout.isRefreshing());
        assertEquals("用户数据更新失败", ShadowToast.getTextOfLatestToast());
        assertEquals(user.getNickname(), name.getText().toString());
    }

    /** A login that expires within three days has the user reloaded when the tab opens. */
    @Test
    public void nearExpiryLoginReloadsTheUser() throws Exception {
        signIn(backend.server);
        payVipAtBackend(backend.server);
        AppEnvironment env = AppEnvironment.Holder.INSTANCE;
        // Keeps the token value but sets its expiry to 86400 seconds, one day, from now. Opening
        // the tab then falls inside the three-day window and reloads the user, whose VIP expiry
        // text appears.
        env.setToken(new LoginToken(env.session.token.getToken(), System.currentTimeMillis() / 1000 + 86400));

        TextView vip = openUserTab().findViewById(R.id.vip_expired_time);
        await(() -> vip.getText().toString().startsWith("会员有效期至"));
    }
}
