package account;

import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;

import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.functions.Consumer;

/**
 * The app's view of the account: the session, the signed-in user and the screens that want to
 * hear when that user changes (keyed, so a newer listener replaces an older one).
 */
public final class AppEnvironment {
    public final UserService userService = UserService.Holder.INSTANCE;
    public final ConcurrentHashMap<String, Consumer<User>> userListeners = new ConcurrentHashMap<>();
    /** The signed-in session, or null. */
    public volatile Session session;

    public AppEnvironment() {
        AccountStore store = userService.accountStore;
        if (store != null && store.loginToken != null) {
            session = new Session(store.loginToken);
        }
    }

    public User getUser() {
        return AccountRepository.Holder.INSTANCE.user;
    }

    /** Keeps a new session's token, or forgets the session when token is null. */
    public void setToken(LoginToken token) {
        session = token == null ? null : new Session(token);
        AccountStore store = userService.accountStore;
        if (store != null) {
            store.saveToken(token);
        }
    }

    /** Tells every listener the current user (null once signed out). */
    public void notifyUser(User user) {
        for (Consumer<User> listener : userListeners.values()) {
            try {
                listener.accept(user);
            } catch (Exception e) {
                userService.log.warn("user listener fail", e);
            }
        }
    }

    public static final class Holder {
        public static final AppEnvironment INSTANCE = new AppEnvironment();
    }
}
