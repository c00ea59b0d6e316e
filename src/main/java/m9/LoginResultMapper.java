package m9;

import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.user.User;

import account.AccountRepository;
import io.reactivex.functions.Function;

/**
 * Turns a phone sign-in answer into the signed-in user, keeping the session.
 */
public final class LoginResultMapper implements Function<Object, User> {
    public final UserRepository repository;

    public LoginResultMapper(UserRepository repository) {
        this.repository = repository;
    }

    @Override
    public User apply(Object result) {
        return AccountRepository.Holder.INSTANCE.onLogin((HttpResult) result);
    }
}
