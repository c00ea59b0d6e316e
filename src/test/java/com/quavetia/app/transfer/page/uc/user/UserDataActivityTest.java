/*
 * Checks UserDataActivity, opened from the user centre's header after a WeChat sign-in. The first
 * test reads the user, binds a phone with the SMS code the backend recorded, then logs out and
 * checks that the stored token is gone and that the user centre shows the logged-out text. The
 * second test walks the error paths: a badly formed phone, logout refused during binding, a wrong
 * code, cancelling by tapping the phone row, and a user-data sync with the backend stopped. The
 * third confirms the revoke dialog and then sends the old token to show that the backend refuses
 * it. Progress is followed through the view model's bindState and through toasts.
 */
package com.quavetia.app.transfer.page.uc.user;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.home.HomeActivity;
import com.quavetia.app.transfer.page.login.LoginActivityTest;
import com.quavetia.app.wykc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import account.AccountStore;
import api.ApiClient;
import user.settings.RevokeAlertDialog;
import user.settings.UserBindState;

/** The account page shows the user, binds a phone with a code and logs out. */
@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {
    /**
     * Backend for the test. Its server field reads back SMS codes and can be stopped to make
     * requests fail.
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
        // Clearing again after the test keeps its login from reaching the next test.
        account.AccountRepository.Holder.INSTANCE.clearLogin();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void accountPageBindsPhoneAndLogsOut() throws Exception {
        HomeActivity home = LoginActivityTest.userCentre();
        LoginActivityTest.logInWithWeChat(home, backend.server);
        TextView centreName = home.findViewById(R.id.user_name);
        // The page is opened only after the user centre shows the fetched nickname. The nickname
        // is then compared with the account page's name row.
        await(() -> text(centreName).startsWith("用户u"));
        String nickname = text(centreName);

        home.findViewById(R.id.user_header_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserDataActivity.class.getName(), next.getComponent().getClassName());
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class, next).setup().get();
        UserDataActivity.Binding b = page.binding;
        // A new WeChat account has no phone, so the page settles on unbind.
        await(() -> UserBindState.unbind.equals(page.viewModel.bindState.getValue()));
        assertEquals(nickname, text(b.nameText));
        // Nothing has been bought, so the VIP row shows the locked text.
        assertEquals(page.getString(R.string.tip_vip_state_locked), text(b.vipText));
        assertEquals(page.getString(R.string.tip_no_phone), text(b.phoneText));

        // Bind a phone: ask for a code, then send the code the backend texted.
        b.phoneText.performClick();
        b.phoneInput.setText("13800138000");
        b.actionButton.performClick();
        await(() -> UserBindState.verifyBind.equals(page.viewModel.bindState.getValue()));
        // The code comes from the backend's record for this phone number.
        b.codeInput.setText(backend.server.lastSmsCode("13800138000"));
        b.bindPhoneButton.performClick();
        await(() -> UserBindState.bind.equals(page.viewModel.bindState.getValue()));
        // The state and the row's text are awaited separately; the test needs both.
        await(() -> "13800138000".equals(text(b.phoneText)));

        // Log out: the token and user are gone and the user centre shows logged out.
        b.logoutButton.performClick();
        // Logout closes the page. Only after that is the token in storage checked.
        await(page::isFinishing);
        // A new AccountStore reads what is persisted, so null means the token was removed from
        // storage, not only from memory.
        assertNull(new AccountStore(RuntimeEnvironment.getApplication(), null).loginToken);
        // The user centre hears of the logout through its observer, after the page has closed.
        await(() -> home.getString(R.string.tip_state_un_login).equals(text(centreName)));
        assertEquals(home.getString(R.string.tip_state_un_login), text(centreName));
    }

    @Test
    public void bindErrorsKeepTheStateLogoutWaitsAndAFailedSyncIsTold() throws Exception {
        HomeActivity home = LoginActivityTest.userCentre();
        LoginActivityTest.logInWithWeChat(home, backend.server);
        await(() -> text(home.findViewById(R.id.user_name)).startsWith("用户u"));
        home.findViewById(R.id.user_header_layout).performClick();
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        UserDataActivity.Binding b = page.binding;
        await(() -> UserBindState.unbind.equals(page.viewModel.bindState.getValue()));

        // A bad phone is refused with the backend's message; the page stays on typing the phone.
        b.phoneText.performClick();
        // Five digits is a malformed number. The toast carries the backend's message, and the
        // state stays on binding.
        b.phoneInput.setText("12345");
        b.actionButton.performClick();
        await(() -> "手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(UserBindState.binding, page.viewModel.bindState.getValue());

        // No logout while a binding is under way.
        b.logoutButton.performClick();
        assertEquals("正在绑定号码，无法退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // A wrong code is refused; the phone stays unbound.
        b.phoneInput.setText("13700137000");
        b.actionButton.performClick();
        await(() -> UserBindState.verifyBind.equals(page.viewModel.bindState.getValue()));
        String code = backend.server.lastSmsCode("13700137000");
        // Picks a six-digit code that cannot equal the one sent, so the backend always rejects it.
        b.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        b.bindPhoneButton.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The state stays on verifyBind, so the user can type the code again.
        assertEquals(UserBindState.verifyBind, page.viewModel.bindState.getValue());

        // Tapping the phone row cancels the binding.
        b.phoneText.performClick();
        // Cancelling returns to unbind, restores the no-phone text and hides the bind panel.
        assertEquals(UserBindState.unbind, page.viewModel.bindState.getValue());
        assertEquals(page.getString(R.string.tip_no_phone), text(b.phoneText));
        assertEquals(View.GONE, b.bindPanel.getVisibility());

        // The page's sync of the user's data, with no backend: it says so.
        backend.server.stop();
        home.findViewById(R.id.user_header_layout).performClick();
        Robolectric.buildActivity(UserDataActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        await(() -> "更新用户数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void revokeDeletesTheAccountAfterItsConfirm() throws Exception {
        HomeActivity home = LoginActivityTest.userCentre();
        LoginActivityTest.logInWithWeChat(home, backend.server);
        await(() -> text(home.findViewById(R.id.user_name)).startsWith("用户u"));
        // The token is kept before the revoke so that the backend can be asked about it
        // afterwards.
        String token = new AccountStore(RuntimeEnvironment.getApplication(), null).loginToken.getToken();
        home.findViewById(R.id.user_header_layout).performClick();
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> UserBindState.unbind.equals(page.viewModel.bindState.getValue()));

        page.binding.revokeButton.performClick();
        // Idling commits the dialog fragment's transaction so that the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        RevokeAlertDialog dialog = (RevokeAlertDialog) page.getSupportFragmentManager().findFragmentByTag("RevokeAlert");
        dialog.requireView().findViewById(R.id.dialog_btn_sure).performClick();
        await(page::isFinishing);
        // The same check as for logout: revoking also clears the stored login.
        assertNull(new AccountStore(RuntimeEnvironment.getApplication(), null).loginToken);
        // The backend no longer knows the account: its old token is refused.
        ApiClient.Holder.INSTANCE.authToken = token;
        try {
            // 401 is the envelope's code for a request without a valid session.
            assertEquals(401, ApiClient.Holder.INSTANCE.service.fetchUserInfo().blockingGet().getCode());
        } finally {
            ApiClient.Holder.INSTANCE.authToken = null;
        }
    }
}
