/*
 * Reacts to connection-state changes of a LanTransStartFragment: it shows only the view mapped to
 * the new state and sets matching status text on the resource view. A click stops the upload. On
 * completeFail, the uploader's fail code fills both the action texts and the state text. On
 * waitStart, the view shows either the total resource size or the current progress.
 */
package upload;

import android.os.RemoteException;
import android.view.View;

import androidx.lifecycle.Observer;

import model.ConnectState;

import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.service.lan.ILanUploader;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import storage.TransTaskDir;

/**
 * 专用于处理传输状态与文案
 */
public final class TransferStateHandler implements TransActionView.OnActionClickListener, Observer<ConnectState> {
    @Override
    public final void onChanged(ConnectState state) {
        // 更新状态显示
        fragment.logger.debug("upload state: " + state);
        // Every mapped view is hidden except the one whose key equals the state, so a null or
        // unmapped state hides them all.
        for (Map.Entry<ConnectState, View> entry : fragment.stateViews.entrySet())
            entry.getValue().setVisibility(Objects.equals(state, entry.getKey()) ? View.VISIBLE : View.GONE);
        ILanUploader uploader = fragment.uploader;
        try {
            TransResourceView v = (TransResourceView) fragment.binding.resourceView;
            if (ConnectState.completeFail.equals(state)) {
                int code = uploader.getFailCode();
                String actionText = fragment.getString(R.string.tip_complete_fail_action);
                String title = fragment.getString(R.string.tip_complete_fail);
                // Locale.US fixes how the code number is formatted, whatever the device locale is.
                String msg = String.format(Locale.US, fragment.getString(R.string.tip_complete_fail_msg), code);
                ((TransActionView) fragment.binding.statusLayoutCompleteFail).setTexts(title, msg, actionText);
                v.setStateText(TransStateText.failed(code));
            } else if (ConnectState.completeSuccess.equals(state)) { //传输完成
                v.setStateText(TransStateText.completed());
            } else if (ConnectState.waitStart.equals(state)) { //等待开始
                //没有进度时需要知道所有文件大小,有了以后可以通过 100的最大百分比来显示.
                int progress = fragment.uploader.getProgress();
                TransStateText t;
                // Zero progress shows waiting with the task's total size, or 0 with no task;
                // otherwise, for example, progress 40 shows 40 of 100.
                if (progress == 0) {
                    TransTaskDir task = fragment.viewModel.task;
                    t = TransStateText.waiting(task != null ? task.store.resource.getTotalSize() : 0L);
                } else t = TransStateText.progress(100L, progress);
                v.setStateText(t);
            }
        } catch (RemoteException e) {
            // The visibility changes above stay in effect even when a remote call fails; the
            // failure is only logged.
            fragment.logger.error("remote invoke fail.", e);
        }
    }

    /**
     * 手动点击停止传输
     */
    @Override
    public final void onActionClick() {
        ILanUploader uploader = fragment.uploader;
        if (uploader != null) {
            try {
                // A RemoteException here is logged and no state change is made locally.
                uploader.stopUpload();
            } catch (RemoteException e) {
                fragment.logger.error("remote invoke, stop upload fail", e);
            }
        }
    }

    public TransferStateHandler(final LanTransStartFragment fragment) {
        this.fragment = fragment;
    }

    public final LanTransStartFragment fragment;
}
