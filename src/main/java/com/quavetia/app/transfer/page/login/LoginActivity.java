/*
 * Hosts the sign-in flow and closes with RESULT_OK once any sign-in path delivers a User. onCreate
 * adds the WeChat fragment only on a fresh start; the login view model's type and type-request
 * LiveData then drive which fragment and mode are shown. Callbacks for one-key login, errors and
 * the SMS code screen all end in onLogin, which hides the loading view, confirms and finishes.
 */
package com.quavetia.app.transfer.page.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;

import app.login.phone.PhoneLoginViewModel;
import app.login.phone.VerifyCodeArgs;
import app.login.ui.WxLoginFragment;
import io.reactivex.functions.Consumer;
import log.Logger;
import login.flow.LoginFragmentSwitcher;
import login.flow.LoginHost;
import login.flow.LoginTypeObserver;
import login.flow.LoginViewModel;

/**
 * The sign-in screen: WeChat, Alipay, one-key phone login and SMS code. It closes with RESULT_OK
 * once a user is signed in.
 */
public class LoginActivity extends AppCompatActivity implements LoginHost {
    public static final Logger logger = new Logger(LoginActivity.class.getSimpleName());

    public LoginViewModel loginViewModel;
    public PhoneLoginViewModel phoneViewModel;
    public ActivityResultLauncher<VerifyCodeArgs> codeLauncher;
    public View loadingView;

    /** Receives the signed-in user of every sign-in way. */
    public interface OneKeyLoginCallback extends Consumer<User> {
    }

    /**
     * Shared success consumer; every user it receives goes through onLogin.
     */
    public final OneKeyLoginCallback onLoginSuccess = new OneKeyLoginCallback() {
        @Override
        public void accept(User user) {
            onLogin(user);
        }
    };

    /**
     * Logs the failure and shows its message, or the fixed failure text when the message is null.
     */
    public final Consumer<Throwable> onLoginError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            logger.warn("login fail", throwable);
            showToast(throwable.getMessage() != null ? throwable.getMessage() : "登录失败");
        }
    };

    public static Intent loginIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static void start(Activity activity) {
        activity.startActivity(loginIntent(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loadingView = findViewById(R.id.login_loading);
        ViewModelProvider provider = new ViewModelProvider(this);
        loginViewModel = provider.get(LoginViewModel.class);
        phoneViewModel = provider.get(PhoneLoginViewModel.class);
        // The code screen returns null when it produced no user, for example when it is backed out
        // of; only a non-null user signs in.
        codeLauncher = registerForActivityResult(new VerifyCodeArgs.Contract(), new ActivityResultCallback<User>() {
            @Override
            public void onActivityResult(User user) {
                if (user != null) {
                    onLogin(user);
                }
            }
        });
        loginViewModel.loginType.observe(this, new LoginTypeObserver(this));
        loginViewModel.loginTypeRequests.observe(this, new LoginFragmentSwitcher(this));
        // After recreation the FragmentManager restores its fragments, so adding again here would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_root, new WxLoginFragment(), "wxLogin")
                    .commit();
        }
    }

    public void onLogin(User user) {
        showLoading(false);
        showToast("登录成功");
        // The result must be set before finish so the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLoading(boolean show) {
        showLoading(show);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
