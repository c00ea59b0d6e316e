package hooks;

import androidx.fragment.app.FragmentActivity;

import dialog.LoadingDialog;

import io.reactivex.functions.Consumer;

/**
 * Shows the loading dialog over the activity when its request starts (app.click2.ClickDispatcher
 * 16, kind 6: the feedback commit).
 */
public final class LoadingStartAction implements Consumer<Object> {

    public final int kind;
    public final FragmentActivity activity;
    public final LoadingDialog dialog;

    public LoadingStartAction(int kind, FragmentActivity activity, LoadingDialog dialog) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void accept(Object disposable) {
        dialog.show(activity.getSupportFragmentManager(), "Loading");
    }
}
