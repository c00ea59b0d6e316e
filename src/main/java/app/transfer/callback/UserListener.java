package app.transfer.callback;

import com.quavetia.lib.app.bo.user.User;

import io.reactivex.functions.Consumer;

/**
 * Keeps the home screen's user in step with the account: it may be told from any thread.
 */
public final class UserListener implements Consumer<User> {
    public final HomeViewModel viewModel;

    public UserListener(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(User user) {
        viewModel.user.postValue(user);
    }
}
