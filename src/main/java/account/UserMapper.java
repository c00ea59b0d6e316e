package account;

import com.quavetia.lib.app.bo.net.HttpResult;

import io.reactivex.functions.Function;

/**
 * Turns a sign-in answer into the signed-in user, keeping the session in the repository.
 */
public class UserMapper implements Function<Object, Object> {
    public final AccountRepository repository;
    public final int kind;

    public UserMapper(AccountRepository repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object apply(Object result) {
        return repository.onLogin((HttpResult) result);
    }
}
