/*
 * Runs the account screen: onCreate binds the views, gets the UserDataViewModel and observes its
 * user and bindState with shared handler classes, then wires the action, bind, logout and revoke
 * buttons and the phone text. Tapping the phone text moves bindState between unbind, binding,
 * verifyBind and bind in onPhoneClick. The revoke button opens a confirm dialog whose positive
 * button calls revoke(), which deletes the account at the backend, clears the login and reports
 * back through the handlers on the main thread. The revoke request is kept in revokeTask and
 * disposed in onDestroy.
 */
package com.quavetia.app.transfer.page.uc.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;

import java.text.SimpleDateFormat;
import java.util.Locale;

import account.LogoutAction;
import account.UserManager;
import app.click.ClickDispatcher;
import http.HttpResults;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import log.Logger;
import user.settings.RevokeAlertDialog;
import user.settings.UserActionClickListener;
import user.settings.UserActionHandler;
import user.settings.UserBindState;
import user.settings.UserBindStateHandler;
import user.settings.UserDataResultHandler;
import user.settings.UserDataViewModel;

/**
 * The account screen: avatar, name, VIP expiry and phone; binding a phone by SMS code; signing out;
 * deleting the account after its confirm dialog.
 */
public class UserDataActivity extends AppCompatActivity {
    public final Logger logger = new Logger(UserDataActivity.class.getSimpleName());
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public UserDataViewModel viewModel;
    public Binding binding;
    /**
     * Kept so onDestroy can dispose a revoke request still running.
     */
    public Disposable revokeTask;

    /** The views of activity_user_data. */
    public static final class Binding {
        public final View root;
        public final ImageView avatarImage;
        public final TextView nameText;
        public final TextView vipText;
        public final TextView phoneText;
        public final View bindPanel;
        public final View codePanel;
        public final EditText phoneInput;
        public final EditText codeInput;
        public final Button actionButton;
        public final Button bindPhoneButton;
        public final Button logoutButton;
        public final Button revokeButton;

        public Binding(View root) {
            this.root = root;
            avatarImage = root.findViewById(R.id.user_avatar);
            nameText = root.findViewById(R.id.user_name_text);
            vipText = root.findViewById(R.id.user_vip_text);
            phoneText = root.findViewById(R.id.user_phone_text);
            bindPanel = root.findViewById(R.id.bind_panel);
            codePanel = root.findViewById(R.id.code_panel);
            phoneInput = root.findViewById(R.id.bind_phone_input);
            codeInput = root.findViewById(R.id.bind_code_input);
            actionButton = root.findViewById(R.id.bind_action_btn);
            bindPhoneButton = root.findViewById(R.id.bind_phone_btn);
            logoutButton = root.findViewById(R.id.logout_btn);
            revokeButton = root.findViewById(R.id.revoke_btn);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        // The Binding looks up every child inside user_data_root, so all its ids must live under
        // that view.
        binding = new Binding(findViewById(R.id.user_data_root));
        viewModel = new ViewModelProvider(this).get(UserDataViewModel.class);
        // Both observers have this activity as owner, so LiveData delivers only while it is
        // started and removes them when it is destroyed.
        viewModel.user.observe(this, new UserDataResultHandler(this, 0));
        viewModel.bindState.observe(this, new UserBindStateHandler(this, 0));
        binding.actionButton.setOnClickListener(new ClickDispatcher(this, 21));
        binding.bindPhoneButton.setOnClickListener(new UserActionClickListener(this, 1));
        binding.logoutButton.setOnClickListener(new UserActionClickListener(this, 0));
        binding.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog each tap; its listener is set before show so the confirm button is
                // wired when the dialog appears.
                RevokeAlertDialog dialog = new RevokeAlertDialog();
                dialog.confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only the positive button revokes; any other button or dismissal leaves
                        // the account untouched.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            revoke();
                        }
                    }
                };
                dialog.show(getSupportFragmentManager(), "RevokeAlert");
            }
        });
        binding.phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneClick();
            }
        });
        // A recreated activity keeps its ViewModel, so the sync runs only on first creation, not
        // after a rotation.
        if (savedInstanceState == null) {
            // Syncs the user's data (app.click2.ClickDispatcher 18); the binding state follows from it.
            new app.click2.ClickDispatcher(this, 18).onClick(binding.root);
        }
    }

    /** An unbound account starts binding a phone; a binding in progress is cancelled. */
    public void onPhoneClick() {
        // Example: unbind becomes binding; binding or verifyBind fall back to bind or unbind; bind
        // or a null state do nothing.
        UserBindState state = viewModel.bindState.getValue();
        if (UserBindState.unbind.equals(state)) {
            viewModel.bindState.setValue(UserBindState.binding);
        } else if (UserBindState.binding.equals(state) || UserBindState.verifyBind.equals(state)) {
            User user = viewModel.user.getValue();
            // A null user, or a null or empty verify id, counts as not bound.
            boolean bound = user != null && user.getVerifyId() != null && !user.getVerifyId().isEmpty();
            viewModel.bindState.setValue(bound ? UserBindState.bind : UserBindState.unbind);
        }
    }

    /**
     * Deletes the account at the backend; once it is gone the login is forgotten and the page
     * closes, a failure says so.
     */
    public void revoke() {
        // forget is created up front so the chain can run it as soon as the backend answers.
        UserManager manager = UserManager.Holder.INSTANCE;
        LogoutAction forget = new LogoutAction(manager);
        // Order matters: the unwrap can fail the chain; the login is forgotten on the io thread
        // before the switch to the main thread, so the handlers after observeOn see it cleared;
        // error handlers run only if the request, unwrap or forget failed.
        revokeTask = manager.api.revoke()
                .map(result -> (String) HttpResults.unwrap(result))
                .doOnSuccess(value -> forget.run())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new UserDataResultHandler(this, 1))
                .doOnError(new UserBindStateHandler(this, 1))
                .subscribe(new UserActionHandler(this, 2), new UserDataResultHandler(this, 2));
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the handlers from touching this activity after it is destroyed.
        if (revokeTask != null) {
            revokeTask.dispose();
        }
        super.onDestroy();
    }

    public void showError(Throwable throwable) {
        // A throwable without a message falls back to a fixed text, so the toast is never empty.
        String message = throwable.getMessage();
        Toast.makeText(this, message != null ? message : "操作失败", Toast.LENGTH_SHORT).show();
    }
}
