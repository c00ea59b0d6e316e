/*
 * An Rx Action that dismisses the wrapped loading dialog when run; every kind, including values
 * outside 0 to 2, reaches a branch that calls dismiss.
 */
package upload;

import dialog.LoadingDialog;

import io.reactivex.functions.Action;

/**
 * 关闭加载对话框的动作
 */
public final class DialogRefresher implements Action {
    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                target.dismiss();
                break;
            }
            case 1: {
                target.dismiss();
                break;
            }
            case 2:{
                target.dismiss();
                break;
            }
            default: {
                target.dismiss();
                break;
            }
        }
    }

    public DialogRefresher(LoadingDialog target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Must be non-null, because run() calls dismiss on it in every branch.
     */
    public final LoadingDialog target;
    public final int kind;
}
