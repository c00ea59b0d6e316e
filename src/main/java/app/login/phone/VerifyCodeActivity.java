/*
 * Signs in with a phone number and an SMS code. The caller passes the phone, the session id and
 * the expiry time as intent extras. The submit button checks the typed code on the device before
 * submit sends it. The server's answer is mapped to a user off the main thread, then returned as
 * JSON in the result intent, and the page closes. VerifyCodeArgs.Contract writes those extras and
 * reads the JSON back.
 */
package app.login.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.quavetia.app.wykc.R;

import account.AccountRepository;
import account.UserMapper;
import api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The SMS code page: signs in with the phone and the code that was sent to it.
 */
public class VerifyCodeActivity extends AppCompatActivity {
    /**
     * Extra keys shared with VerifyCodeArgs.Contract, which writes the first three into the
     * launching intent and reads KEY_USER from the result.
     */
    public static final String KEY_PHONE = "phone";
    public static final String KEY_SESSION = "sessionId";
    public static final String KEY_EXPIRE = "expireAt";
    public static final String KEY_USER = "user";

    public EditText codeInput;
    /**
     * The login call in flight: null before the first submit, and disposed in onDestroy.
     */
    public Disposable request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        final String phone = getIntent().getStringExtra(KEY_PHONE);
        final String sessionId = getIntent().getStringExtra(KEY_SESSION);
        ((TextView) findViewById(R.id.verify_phone)).setText(phone);
        codeInput = findViewById(R.id.verify_code_input);
        findViewById(R.id.verify_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(VerifyCodeActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
                } else if (System.currentTimeMillis() > getIntent().getLongExtra(KEY_EXPIRE, 0L)) {
                    Toast.makeText(VerifyCodeActivity.this, "验证码已过期，请重新获取", Toast.LENGTH_SHORT).show();
                } else {
                    submit(phone, code, sessionId);
                }
            }
        });
    }

    public void submit(String phone, String code, String sessionId) {
        // The call runs on the IO scheduler, and its answer comes back on the main thread, where
        // setResult, finish and the toast have to run.
        request = ApiClient.Holder.INSTANCE.service.loginBySms(phone, code, sessionId)
                .map(new UserMapper(AccountRepository.Holder.INSTANCE, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object user) {
                        Intent data = new Intent();
                        data.putExtra(KEY_USER, new Gson().toJson(user));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Adding an empty string turns a null message into the text "null" instead
                        // of handing null to the toast.
                        Toast.makeText(VerifyCodeActivity.this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.dispose();
        }
        super.onDestroy();
    }
}
