package upload;

import dialog.LoadingDialog;

import ga.a_2;

/**
 * 关闭加载对话框的动作
 */
public final class DialogRefresher implements a_2 {
    @Override
    public final void run() {
        // Every kind value makes the same call, e0(false, false), on the target.
        switch (kind) {
            case 0:
            {
                target.e0(false, false);
                break;
            }
            case 1: {
                target.e0(false, false);
                break;
            }
            case 2:{
                target.e0(false, false);
                break;
            }
            default: {
                target.e0(false, false);
                break;
            }
        }
    }

    public DialogRefresher(LoadingDialog target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public final LoadingDialog target;
    public final int kind;
}
