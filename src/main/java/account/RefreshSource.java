package account;

import com.quavetia.lib.app.bo.user.User;

import io.reactivex.functions.Function;

/**
 * Passes a refreshed user on, telling the environment's listeners about it first.
 */
public final class RefreshSource implements Function<Object, Object> {
    public final AppEnvironment env;
    public final int kind;

    public RefreshSource(AppEnvironment env, int kind) {
        this.env = env;
        this.kind = kind;
    }

    @Override
    public Object apply(Object user) {
        env.notifyUser((User) user);
        return user;
    }
}
