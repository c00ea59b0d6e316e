/*
 * Drives the login page under Robolectric against the test backend from TestSupport.Backend,
 * covering WeChat, SMS code, one-key and Alipay logins. WeChat's side is played by answerWeChat,
 * which turns an SDK response into an intent for WxEntryActivity. logInWithWeChat chains the
 * header tap, the agreement check, the login button and that answer, and is public static so other
 * tests can sign in the same way. Each test starts and ends with the account repository cleared,
 * and stored-token checks read a fresh AccountStore. Outcomes that follow a backend call are
 * polled with await rather than asserted right after a click.
 */
package com.quavetia.app.transfer.page.login;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.phone.VerifyCodeActivity;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.home.HomeActivity;
import com.quavetia.app.wykc.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import account.AccountStore;
import backend.BackendServer;
import wxapi.WxEntryActivity;

/** Log in with WeChat from the user centre's header. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void startSignedOut() throws Exception {
        // The account singletons outlive a test's Application: each test starts signed out.
        account.AccountRepository.Holder.INSTANCE.clearLogin();
    }

    @After
    public void signOut() {
        // Cleared again after each test, so a test that signs in leaves no login behind for
        // whatever runs next in the same process.
        account.AccountRepository.Holder.INSTANCE.clearLogin();
    }

    /** The home screen on its user centre tab. */
    public static HomeActivity userCentre() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_user).performClick();
        // Idling the main looper runs the work the tab click posted, so the user centre's views
        // are in place when the caller clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Plays WeChat's side: hands the SDK's auth response to the app's callback activity. */
    public static void answerWeChat(String state, String code) {
        // errCode 0 is the SDK's success code; state must match a login WxEntryActivity has
        // pending, and code is the authorization code, which the tests take from
        // backend.issueWxCode or make up.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.state = state;
        resp.code = code;
        answerWeChat(resp);
    }

    /** Hands a WeChat SDK response (a login's or a payment's) to the app's callback activity. */
    public static void answerWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields into the bundle, which becomes the intent's
        // extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        // Besides the response, the intent carries the message extras the SDK puts on its replies:
        // token key, content, SDK version, sending package and a checksum computed from those same
        // content, version and package values, so the three must stay consistent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, pkg));
        // Building and setting up the activity delivers the intent as if WeChat had started it.
        Robolectric.buildActivity(WxEntryActivity.class, intent).setup();
    }

    /**
     * Needs home on its user centre tab (see userCentre) and a signed-out account, since the
     * header click must start LoginActivity; returns once the login page is finishing.
     */
    public static void logInWithWeChat(HomeActivity home, BackendServer backend) throws Exception {
        home.findViewById(R.id.user_header_layout).performClick();
        // getNextStartedActivity takes the intent the header click started, which is then used to
        // build the real page.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        // The agreement must be ticked first.
        login.findViewById(R.id.login_btn).performClick();
        // With the agreement not ticked, the login button only shows this toast.
        assertEquals("请先阅读并勾选以确认同意\n《用户协议》和《隐私协议》", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.contract_check_btn).performClick();
        login.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one WeChat login is pending, keyed by the state sent to WeChat; that key is
        // echoed back so WxEntryActivity matches the answer to it.
        assertEquals(1, WxEntryActivity.instance.pendingLogins.size());
        String state = WxEntryActivity.instance.pendingLogins.keys().nextElement();
        answerWeChat(state, backend.issueWxCode());
        // The code goes to the backend first, so the page finishes some time later; await polls
        // for it.
        await(login::isFinishing);
    }

    @Test
    public void weChatLoginStoresTokenAndShowsUser() throws Exception {
        HomeActivity home = userCentre();
        logInWithWeChat(home, backend.server);

        // A fresh AccountStore for the application, not one held by the page, must hold a token.
        AccountStore store = new AccountStore(RuntimeEnvironment.getApplication(), null);
        assertNotNull(store.loginToken);
        // The header is refreshed after login, so its name is polled until it shows the "用户u"
        // prefix.
        await(() -> ((TextView) home.findViewById(R.id.user_name)).getText().toString().startsWith("用户u"));
    }

    @Test
    public void weChatCodeTheBackendRefusesShowsItsMessage() throws Exception {
        // Built on its own, without the home screen; the agreement is ticked before the login
        // button so the WeChat request goes out.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.contract_check_btn).performClick();
        login.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String state = WxEntryActivity.instance.pendingLogins.keys().nextElement();
        // "not-issued" was never issued by the test backend, which refuses it: the page shows that
        // refusal, stays open and stores no token.
        answerWeChat(state, "not-issued");
        await(() -> "授权无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(new AccountStore(RuntimeEnvironment.getApplication(), null).loginToken);
    }

    @Test
    public void smsCodeLogin() throws Exception {
        HomeActivity home = userCentre();
        home.findViewById(R.id.user_header_layout).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Empties home's queue of activities started for a result, so none of them is mistaken
        // later for one this test expects.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // the home screen's start of this page
        }
        ViewGroup others = login.findViewById(R.id.other_login_type_layout);
        // Child 2 of the other-login row switches the page to phone number and SMS code; children
        // 0 and 1 are one-key and Alipay, as the last two tests use them.
        others.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = login.findViewById(R.id.phone_input);
        View send = login.findViewById(R.id.send_code_btn);

        // The send action shows only once more than 3 digits are typed.
        phone.setText("139");
        assertEquals(View.GONE, send.getVisibility());
        phone.setText("13900139000");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals("请先阅读并勾选以确认同意\n《用户协议》和《隐私协议》", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.contract_check_btn).performClick();
        // Ten digits: with the agreement now ticked, the send is refused for the number's format,
        // while the eleven-digit number below gets through.
        phone.setText("1390013900");
        send.performClick();
        await(() -> "手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("13900139000");
        send.performClick();
        // The code is requested from the backend first, so the code page's start is polled with
        // peek, which leaves it queued for the next line.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult codePage = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(VerifyCodeActivity.class.getName(), codePage.intent.getComponent().getClassName());

        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, codePage.intent).setup().get();
        // The backend keeps the last SMS code it sent to each number.
        String code = backend.server.lastSmsCode("13900139000");
        // Picks a code sure to differ from the real one: if the backend sent 000000 the wrong
        // entry is 111111, otherwise 000000.
        verify.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.verify_submit).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        verify.codeInput.setText(code);
        verify.findViewById(R.id.verify_submit).performClick();
        await(verify::isFinishing);
        // Robolectric does not pass results between activities, so the code page's result code and
        // intent are handed to the login page by hand.
        shadowOf(login).receiveResult(codePage.intent, shadowOf(verify).getResultCode(),
                shadowOf(verify).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertNotNull(new AccountStore(RuntimeEnvironment.getApplication(), null).loginToken);
        // The user centre shows the signed-in phone number in its state tip once the login is
        // stored.
        await(() -> "13900139000".equals(((TextView) home.findViewById(R.id.user_state_tip)).getText().toString()));
    }

    @Test
    public void anotherSmsCodeNeedsTheImageCode() throws Exception {
        // Same start as smsCodeLogin but on a bare page: child 2 of the other-login row, then the
        // agreement box.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewGroup) login.findViewById(R.id.other_login_type_layout)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.contract_check_btn).performClick();
        EditText phone = login.findViewById(R.id.phone_input);
        EditText imageCode = login.findViewById(R.id.image_code_input);
        View send = login.findViewById(R.id.send_code_btn);
        phone.setText("13900139000");
        send.performClick();
        // The first send opens the code page; the test stays on the login page and sends again.
        await(() -> shadowOf(login).getNextStartedActivityForResult() != null);

        // Back on the page, a second code while the first stands shows the backend's image code.
        send.performClick();
        await(() -> login.findViewById(R.id.image_code_layout).getVisibility() == View.VISIBLE);
        // The backend's image is shown and the focus moves to its input, ready for typing.
        assertNotNull(((ImageView) login.findViewById(R.id.image_code)).getDrawable());
        assertTrue(imageCode.hasFocus());
        send.performClick();
        // Sending with the image code still empty is refused with this toast.
        await(() -> "请填写图片验证码".equals(ShadowToast.getTextOfLatestToast()));
        // A whole phone number moves the focus on to the code input.
        phone.requestFocus();
        phone.setText("13900139000");
        assertTrue(imageCode.hasFocus());
        // The backend's last image code for the number is the right answer, after which a code
        // page starts again.
        imageCode.setText(backend.server.lastImageCode("13900139000"));
        send.performClick();
        await(() -> shadowOf(login).getNextStartedActivityForResult() != null);
    }

    @Test
    public void oneKeyAndAlipayShowTheirOwnMessages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup others = login.findViewById(R.id.other_login_type_layout);
        // One-key login needs no ticked box; this device can't use it, so the page says so.
        others.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The one-key attempt leaves no loading indicator showing.
        assertEquals("本机暂不支持一键免密登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.login_loading).getVisibility());

        // Alipay: the backend's auth string goes to the real SDK, which (no Alipay app, no network)
        // answers with a failure; its own text is shown and no one is signed in.
        login.findViewById(R.id.contract_check_btn).performClick();
        others.getChildAt(1).performClick();
        // Alipay's answer comes back later, so the test waits for the toast to differ from the
        // one-key message before checking its text.
        await(() -> !"本机暂不支持一键免密登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(new AccountStore(RuntimeEnvironment.getApplication(), null).loginToken);
    }

    @Test
    public void oneKeyLogsInWithTheGatewayToken() throws Exception {
        // A phone token the test backend issued for this number is set on the static auth helper,
        // so one-key login can succeed.
        PhoneNumberAuthHelper.setGatewayToken(backend.server.issuePhoneToken("13700137000"));
        try {
            HomeActivity home = userCentre();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((ViewGroup) login.findViewById(R.id.other_login_type_layout)).getChildAt(0).performClick();
            await(login::isFinishing);
            assertNotNull(new AccountStore(RuntimeEnvironment.getApplication(), null).loginToken);
            await(() -> "13700137000".equals(((TextView) home.findViewById(R.id.user_state_tip)).getText().toString()));
        } finally {
            // Reset in finally so even a failed assertion does not leave the static token for
            // later tests, such as the one expecting one-key login to be unsupported.
            PhoneNumberAuthHelper.setGatewayToken(null);
        }
    }
}
