/*
 * Holds the current user for the home screen and refreshes the login in the background when its
 * token is close to expiry. The constructor seeds the user LiveData from the shared environment,
 * registers a listener under the key homeVM and may start the refresh. onCleared removes that
 * listener and disposes the refresh, so the two must stay paired.
 */
package app.transfer.callback;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;

import account.AppEnvironment;
import account.RefreshSource;
import account.Session;

import app.click3.CallbackDispatcher;

import log.Logger;

public final class HomeViewModel extends ViewModel {
    public final Logger logger;
    public final MutableLiveData<User> user;
    /**
     * Set only when a refresh was started and null otherwise, which onCleared checks.
     */
    private Disposable refreshDisposable;

    public HomeViewModel() {
        super();
        this.logger = new Logger(HomeViewModel.class.getSimpleName());
        this.user = new MutableLiveData<>();

        final AppEnvironment env = AppEnvironment.Holder.INSTANCE;
        this.user.setValue(env.getUser());
        env.userListeners.put("homeVM", new UserListener(this));

        final Session account = env.session;
        boolean needRefresh = false;
        if (account != null) {
            final LoginToken token = account.token;
            if (token != null) {
                // refresh when the token expires within the next three days
                long refreshAt = System.currentTimeMillis() / 1000L + 259200L;
                needRefresh = (refreshAt > token.getExpireTime());
            }
        }

        if (needRefresh) {
            Single refresh = env.userService.refreshLogin();
            RefreshSource cmd = new RefreshSource(env, 0);
            // The refresh runs on the io scheduler. Success is logged by CallbackHandler kind 0,
            // and errors go to CallbackDispatcher kind 3. With no session or token, nothing
            // starts.
            this.refreshDisposable = refresh.map(cmd).subscribeOn(Schedulers.io())
                    .subscribe(new CallbackHandler(this, 0), new CallbackDispatcher(this, 3));
            logger.debug("LoginRefresh start " + this.refreshDisposable.hashCode());
        }
    }

    @Override
    public final void onCleared() {
        AppEnvironment env = AppEnvironment.Holder.INSTANCE;
        env.userListeners.remove("homeVM");
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
    }
}
