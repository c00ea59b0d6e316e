package account;

import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;

import api.ApiClient;
import api.ApiService;
import http.HttpResults;
import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * The signed-in account: signs in with a backend answer, refreshes the user and signs out.
 */
public final class AccountRepository {
    public final ApiService api = ApiClient.Holder.INSTANCE.service;
    /** The signed-in user, or null. */
    public volatile User user;

    /** Keeps the session of a sign-in answer and returns its user. */
    public User onLogin(HttpResult result) {
        LoginResult login = (LoginResult) HttpResults.unwrap(result);
        ApiClient.Holder.INSTANCE.authToken = login.getToken();
        AppEnvironment.Holder.INSTANCE.setToken(new LoginToken(login.getToken(), login.getExpireTime()));
        user = login.getUser();
        AppEnvironment.Holder.INSTANCE.notifyUser(user);
        return user;
    }

    /** Loads the signed-in user again from the backend and keeps it. */
    public Single<User> fetchUserData() {
        return api.fetchUserInfo().map(new Function<HttpResult<User>, User>() {
            @Override
            public User apply(HttpResult<User> result) {
                user = (User) HttpResults.unwrap(result);
                AppEnvironment.Holder.INSTANCE.notifyUser(user);
                return user;
            }
        });
    }

    /** Forgets the session. */
    public void clearLogin() {
        ApiClient.Holder.INSTANCE.authToken = null;
        user = null;
        AppEnvironment.Holder.INSTANCE.setToken(null);
        AppEnvironment.Holder.INSTANCE.notifyUser(null);
    }

    public static final class Holder {
        public static final AccountRepository INSTANCE = new AccountRepository();
    }
}
