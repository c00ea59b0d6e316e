package app.apk.select;

import apk.install.ApkTransDismissListener;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import dialog.MessageDialog;
import io.reactivex.functions.Consumer;

/**
 * The installed apps could not be loaded for the selection: a message says so, and dismissing it
 * finishes the activity.
 */
public final class LoadErrorHandler implements Consumer<Throwable> {

    public final ApkSelectFragment fragment;
    public final ApkTransActivity activity;

    public LoadErrorHandler(ApkSelectFragment fragment, ApkTransActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        MessageDialog dialog = MessageDialog.newInstance(0L, "加载应用列表失败");
        dialog.dismissListener = new ApkTransDismissListener(activity, 1);
        dialog.show(fragment.getParentFragmentManager(), "error");
    }
}
