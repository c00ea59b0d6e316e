/*
 * Checks the order list that the user centre opens. Each test signs in with WeChat, using
 * LoginActivityTest's helpers against the rule's backend, and creates orders through
 * VipRepository's API. It then follows the click on the user centre row to TradeListActivity and
 * reads the rows, the footer, the view model's load state and its page number. The first test
 * pages through eleven orders. The second makes the first load fail by ending the session on the
 * backend, signs in again, and reloads from the footer. Rows are read only after the RecyclerView
 * has been laid out.
 */
package com.quavetia.app.transfer.page.uc.trade;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.home.HomeActivity;
import com.quavetia.app.transfer.page.login.LoginActivityTest;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quavetia.lib.app.bo.net.HttpResult;
import account.AccountRepository;
import api.ApiClient;
import paging.PageLoadState;
import pay.PayType;
import repo.VipRepository;

/** The user's orders from the backend, page by page, with status, price and the footer's state. */
@RunWith(RobolectricTestRunner.class)
public class TradeListActivityTest {
    /**
     * Gives each test its own backend. The tests reach it through the rule's server field to mark
     * orders paid and to issue WeChat codes.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void startSignedOut() throws Exception {
        // The account singletons outlive a test's Application: each test starts signed out.
        account.AccountRepository.Holder.INSTANCE.clearLogin();
    }

    @After
    public void signOut() {
        // Clearing again afterwards keeps this test's sign-in from reaching the next test that
        // uses the same singletons.
        account.AccountRepository.Holder.INSTANCE.clearLogin();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and this then
     * throws a NullPointerException. Callers therefore scroll to the row and idle the main looper
     * before they read it.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersLoadPageByPage() throws Exception {
        HomeActivity home = LoginActivityTest.userCentre();
        LoginActivityTest.logInWithWeChat(home, backend.server);
        // Eleven orders of the 3-month SKU (45 yuan): one more than a page; the newest is paid.
        String newest = null;
        for (int i = 0; i < 11; i++) {
            // SKU id 2 with WeChat pay; blockingGet waits for the backend's answer. Because newest
            // is overwritten on each pass, it ends as the last order created.
            HttpResult<BuyResponse> order = VipRepository.Holder.INSTANCE.api.createOrder(2, PayType.wechatApp).blockingGet();
            newest = order.getData().getOrderId();
        }
        // Only the last order is paid. If row 0 shows it as complete and row 1 as pending, the
        // list is sorted newest first.
        backend.server.markPaid(newest);

        home.findViewById(R.id.opt_bar_5).performClick();
        // Robolectric records the start instead of running it, so the activity is built by hand
        // from the recorded intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TradeListActivity.class.getName(), next.getComponent().getClassName());
        TradeListActivity page = Robolectric.buildActivity(TradeListActivity.class, next).setup().get();
        // Ten of the eleven orders make the first page. The looper is idled afterwards so that the
        // rows exist before the helper reads them.
        await(() -> page.adapter.trades.size() == 10);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.listView;
        assertEquals(newest, text(list, 0, R.id.order_id_value));
        assertEquals("已完成", text(list, 0, R.id.common_order_state));
        assertEquals("处理中", text(list, 1, R.id.common_order_state));
        // The price shows two decimals after the yuan sign.
        assertEquals("￥45.00", text(list, 1, R.id.order_price));

        // The footer coming into view loads the second, last page; then it shows nothing more to load.
        list.scrollToPosition(10);
        // Both conditions are needed: the eleventh row alone doesn't prove that the load state has
        // settled on complete.
        await(() -> page.adapter.trades.size() == 11
                && PageLoadState.loadComplete.equals(page.viewModel.loadState.getValue()));
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        // With eleven trades the footer is at position 11, and once the last page is loaded it
        // shows empty text.
        assertEquals("", text(list, 11, R.id.load_state));
        assertEquals(2, page.viewModel.page);
    }

    @Test
    public void failedLoadShowsRetryFooterAndTapReloads() throws Exception {
        HomeActivity home = LoginActivityTest.userCentre();
        LoginActivityTest.logInWithWeChat(home, backend.server);
        // One order, SKU 1 with Alipay, so the list has a row once loading works again. Its price
        // is checked at the end.
        VipRepository.Holder.INSTANCE.api.createOrder(1, PayType.alipay).blockingGet();
        // The backend drops the session while the app still holds it.
        ApiClient.Holder.INSTANCE.service.logout().blockingGet();

        home.findViewById(R.id.opt_bar_5).performClick();
        TradeListActivity page = Robolectric.buildActivity(TradeListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // With no trades loaded, the footer is the only row, at position 0.
        await(() -> PageLoadState.loadFail.equals(page.viewModel.loadState.getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加载失败，点击重试", text(page.listView, 0, R.id.load_state));

        // Signed in again, a tap on the footer loads the first page.
        AccountRepository.Holder.INSTANCE.onLogin(
                ApiClient.Holder.INSTANCE.service.fetchUser(backend.server.issueWxCode()).blockingGet());
        // The tap goes to the failed footer's row view, which starts the reload of page 1.
        page.listView.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> PageLoadState.loadComplete.equals(page.viewModel.loadState.getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥18.00", text(page.listView, 0, R.id.order_price));
        // A single order fits on one page, so the page counter stays at 1.
        assertEquals(1, page.viewModel.page);
    }
}
