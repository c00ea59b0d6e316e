/*
 * Links the install fragment to LiveData and Rx. onChanged resubmits the view model's call-log
 * list to the adapter whenever totalCount changes. accept reports an import error with a dialog
 * whose dismissal is handled by DismissFinisher.
 */
package app.transfer.calllog;

import androidx.lifecycle.Observer;

import java.util.Collections;

import dialog.MessageDialog;
import app.transfer.task.DismissFinisher;
import io.reactivex.functions.Consumer;

public final class ImportObserver implements Observer<Integer>, Consumer<Throwable> {


    public final CallLogInstallFragment fragment;


    public ImportObserver(CallLogInstallFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 导入错误
     */
    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
        MessageDialog dialog = MessageDialog.newInstance(0L, "导入通话记录失败");
        dialog.dismissListener = new DismissFinisher(2, fragment);
        dialog.show(fragment.getParentFragmentManager(), "error");
    }

    @Override
    public final void onChanged(Integer integer) {
        // unmodifiableList returns a read-only view of the live list, not a copy.
        fragment.adapter.submitList(Collections.unmodifiableList(fragment.viewModel.callLogs));
    }
}
