package app.login.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.google.gson.Gson;
import com.quavetia.lib.app.bo.user.User;

/**
 * What the SMS code page needs: the phone, the code's session and when the code expires (ms).
 */
public class VerifyCodeArgs {
    public String phone;
    public String sessionId;
    public long expireAt;

    /** Opens the SMS code page and answers the signed-in user, or null. */
    public static final class Contract extends ActivityResultContract<VerifyCodeArgs, User> {
        @Override
        public Intent createIntent(Context context, VerifyCodeArgs args) {
            Intent intent = new Intent(context, VerifyCodeActivity.class);
            intent.putExtra(VerifyCodeActivity.KEY_PHONE, args.phone);
            intent.putExtra(VerifyCodeActivity.KEY_SESSION, args.sessionId);
            intent.putExtra(VerifyCodeActivity.KEY_EXPIRE, args.expireAt);
            return intent;
        }

        @Override
        public User parseResult(int resultCode, Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            return new Gson().fromJson(intent.getStringExtra(VerifyCodeActivity.KEY_USER), User.class);
        }
    }
}
