package user.settings;

import io.reactivex.functions.Consumer;

/**
 * Marks the phone as bound once the backend has verified its code.
 */
public final class BindResultHandler implements Consumer<Object> {
    public final UserDataViewModel viewModel;
    public final int kind;

    public BindResultHandler(UserDataViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public void accept(Object verified) {
        viewModel.bindState.setValue(UserBindState.bind);
    }
}
