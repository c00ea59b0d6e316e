package account;

import com.quavetia.lib.app.bo.user.User;

import api.ApiClient;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import log.Logger;

/**
 * The account at start: the saved login (accountStore), the backend client that carries the
 * token (ui), and {@link #appInit()}, which loads the signed-in user again.
 */
public final class UserService {
    public final Logger log = new Logger(UserService.class.getSimpleName());
    public final ApiClient ui = ApiClient.Holder.INSTANCE;
    public AccountStore accountStore;

    public static final class Holder {
        public static final UserService INSTANCE = new UserService();
    }

    /** Loads the signed-in user again with the current token. */
    public Single<User> refreshLogin() {
        return AccountRepository.Holder.INSTANCE.fetchUserData();
    }

    /**
     * With a restored token, refreshes the user from the backend in the background; a failure
     * (no network, token refused) is only logged and the app starts as it is.
     */
    public void appInit() {
        if (ui.authToken == null) {
            log.info("no login to restore");
            return;
        }
        refreshLogin()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        user -> log.info("user refreshed"),
                        e -> log.warn("refresh user fail: " + e.getMessage()));
    }
}
