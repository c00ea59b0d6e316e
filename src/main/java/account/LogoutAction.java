package account;

import io.reactivex.functions.Action;

/**
 * Forgets the session once a sign-out request has ended.
 */
public final class LogoutAction implements Action {
    public final UserManager manager;

    public LogoutAction(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AccountRepository.Holder.INSTANCE.clearLogin();
    }
}
