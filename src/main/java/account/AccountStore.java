package account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavetia.lib.app.bo.user.LoginToken;

import sign.SignVerifier;

/**
 * Keeps the login token across starts, in the "account" preferences. The start reads
 * {@link #loginToken} and decides itself whether it is still good.
 */
public final class AccountStore {
    private static final String KEY_TOKEN = "login-token";

    public final SharedPreferences preferences;
    public final SignVerifier signVerifier;
    private final Gson gson = new Gson();
    /** The saved token, or null. */
    public LoginToken loginToken;

    public AccountStore(Context context, SignVerifier signVerifier) {
        this.preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        this.signVerifier = signVerifier;
        String value = preferences.getString(KEY_TOKEN, null);
        if (value != null) {
            try {
                loginToken = gson.fromJson(value, LoginToken.class);
            } catch (Exception e) {
                loginToken = null;
            }
        }
    }

    /** Saves the token of a sign-in; null forgets it (sign-out). */
    public void saveToken(LoginToken token) {
        loginToken = token;
        SharedPreferences.Editor editor = preferences.edit();
        if (token == null) {
            editor.remove(KEY_TOKEN);
        } else {
            editor.putString(KEY_TOKEN, gson.toJson(token));
        }
        editor.apply();
    }
}
