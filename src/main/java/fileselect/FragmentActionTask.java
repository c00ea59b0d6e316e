/*
 * Wraps a LoadingDialog in an RxJava Action so that a reactive chain can close the dialog when it
 * invokes run().
 */
package fileselect;

import dialog.LoadingDialog;
import io.reactivex.functions.Action;

public final class FragmentActionTask implements Action {
    public final LoadingDialog fragment;
    public final int action;

    /**
     * The Action holds the dialog by reference, so the dialog stays reachable for as long as the
     * Action does.
     */
    public FragmentActionTask(LoadingDialog fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Every action value, including unknown ones, makes the same dismiss() call, so
        // action has no effect on behaviour.
        switch (action) {
            case 0:
                fragment.dismiss();
                break;
            case 1:
                fragment.dismiss();
                break;
            case 2:
                fragment.dismiss();
                break;
            case 3:
                fragment.dismiss();
                break;
            case 4:
                fragment.dismiss();
                break;
            case 5:
                fragment.dismiss();
                break;
            default:
                fragment.dismiss();
        }
    }
}
