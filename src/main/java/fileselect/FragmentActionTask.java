package fileselect;

import dialog.LoadingDialog;
import functions.Task;

public final class FragmentActionTask implements Task {
    public final LoadingDialog fragment;
    public final int action;

    public FragmentActionTask(LoadingDialog fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Every action value, including unknown ones, makes the same e0(false, false) call, so
        // action has no effect on behaviour.
        switch (action) {
            case 0:
                fragment.e0(false, false);
                break;
            case 1:
                fragment.e0(false, false);
                break;
            case 2:
                fragment.e0(false, false);
                break;
            case 3:
                fragment.e0(false, false);
                break;
            case 4:
                fragment.e0(false, false);
                break;
            case 5:
                fragment.e0(false, false);
                break;
            default:
                fragment.e0(false, false);
        }
    }
}
