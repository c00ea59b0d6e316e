package user.settings;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

import app.permission.PermissionActivity;
import exception.ServiceException;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Steps that need an activity. Kind 6 maps an Alipay auth string to the auth code the Alipay app
 * answers; kind 7 keeps a permission check's subscription on its PermissionActivity.
 */
public final class ActivityMapper implements Function<Object, Object>, Consumer<Object> {
    public final Activity activity;
    public final int kind;

    public ActivityMapper(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        String authInfo = (String) value;
        Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
        String status = result == null ? null : result.get("resultStatus");
        if (!TextUtils.equals(status, "9000")) {
            String memo = result == null ? null : result.get("memo");
            throw new ServiceException(-1, TextUtils.isEmpty(memo) ? "支付宝授权失败" : memo);
        }
        // The result is "key=value" pairs joined by '&'; the auth code is the one to sign in with.
        for (String pair : result.get("result").split("&")) {
            if (pair.startsWith("auth_code=")) {
                return pair.substring("auth_code=".length()).replace("\"", "");
            }
        }
        throw new ServiceException(-1, "支付宝授权失败");
    }

    @Override
    public void accept(Object disposable) {
        ((PermissionActivity) activity).disposable = (Disposable) disposable;
    }
}
