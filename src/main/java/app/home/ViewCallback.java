/*
 * Handles pull-to-refresh in the user centre. With no signed-in user in the account repository,
 * the refresh ends at once. Otherwise the user data is fetched again, and the result is stored in
 * the fragment's view model, whose observer updates the screen. Errors go to a CallbackHandler
 * with kind 1. The spinner is stopped in doFinally.
 */
package app.home;

import com.quavetia.lib.app.bo.user.User;
import com.quavetia.lib.app.ui.layout.PullRefreshLayout;

import account.AccountRepository;
import app.transfer.callback.CallbackHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Pulling the user centre down reloads the signed-in user.
 */
public final class ViewCallback implements PullRefreshLayout.Callback {
    public final UserCenterFragment fragment;

    public ViewCallback(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(final PullRefreshLayout layout) {
        if (AccountRepository.Holder.INSTANCE.user == null) {
            layout.finishRefresh();
            return;
        }
        // The chain switches to the main thread before its callbacks run, because
        // LiveData.setValue must be called on the main thread.
        AccountRepository.Holder.INSTANCE.fetchUserData()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        layout.finishRefresh();
                    }
                })
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        fragment.viewModel.user.setValue(user);
                    }
                }, new CallbackHandler(fragment, 1));
    }
}
