package account;

import com.quavetia.lib.app.bo.user.User;

import api.ApiClient;
import api.ApiService;
import io.reactivex.Single;

/**
 * The account screen's entry to the backend: refresh the user, sign out, verify a phone.
 */
public final class UserManager {
    public final ApiService api = ApiClient.Holder.INSTANCE.service;

    public Single<User> refreshUser() {
        return AccountRepository.Holder.INSTANCE.fetchUserData();
    }

    public static final class Holder {
        public static final UserManager INSTANCE = new UserManager();
    }
}
