/*
 * Forwards two kinds of events to FileSelectorActivity. A LiveData change triggers
 * onFolderChanged, and the changed value itself is ignored. An Rx result that is not Boolean.TRUE
 * shows a short Snackbar saying the folder failed to open.
 */
package fileselect;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;

import io.reactivex.functions.Consumer;

public final class ActivityObserver implements Observer, Consumer {
    public final FileSelectorActivity activity;

    public ActivityObserver(FileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object folder) {
        activity.onFolderChanged();
    }

    @Override
    public final void accept(Object result) {
        // A null result counts as a failure, the same as false. A value that is not a Boolean
        // throws ClassCastException.
        Boolean ok = (Boolean) result;
        // 未打开文件夹提示用户
        if (!Boolean.TRUE.equals(ok))
            Snackbar.make(activity.binding.getRoot(), "打开文件夹失败", Snackbar.LENGTH_SHORT).show();
    }
}
