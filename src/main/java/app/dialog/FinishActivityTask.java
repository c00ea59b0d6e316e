/*
 * Runnable that finishes the activity held by the given UserViewModel when it runs.
 */
package app.dialog;

public final class FinishActivityTask implements Runnable {
    public final UserViewModel viewModel;

    public FinishActivityTask(UserViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        viewModel.activity.finish();
    }
}
