/*
 * Drives the LAN download screen from three sources: a failed download start, the cancel button
 * and changes to the transfer state. All three work on the same LanDownloadActivity, including its
 * remote download service, view model and view binding. A start failure shows a blocking failure
 * dialog. Cancel asks the service to stop and shows a snackbar only if the remote call fails. A
 * state change shows the view for that state, and for the waiting and success states it also
 * rewrites the tip and status texts.
 */
package callback;

import android.os.RemoteException;
import android.view.View;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.service.lan.ILanDownloadTask;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.wykc.R;

import java.util.Map;

import confirm.ConfirmDialog;
import io.reactivex.functions.Consumer;
import model.TransState;
import storage.TransTaskDir;

public final class DownloadStateListener implements TransActionView.OnActionClickListener, Observer, Consumer {
    public final LanDownloadActivity activity;

    @Override
    public final void accept(Object obj) {
        // Receives the error from the download-start chain and logs it before the dialog is shown.
        Throwable th2 = (Throwable) obj;
        LanDownloadActivity lanDownloadActivity = this.activity;
        LanDownloadActivity.logger.error("start download fail", th2);
        ConfirmDialog.ConfirmDialogArgs confirmDialogArgs = new ConfirmDialog.ConfirmDialogArgs("下载失败", null);
        // Not cancelable, so the user must confirm the dialog rather than tap it away; the
        // TransFail tag is also used by the prepare-result failure dialog.
        confirmDialogArgs.cancelable = false;
        ConfirmDialog.newInstance(confirmDialogArgs).show(lanDownloadActivity.getSupportFragmentManager(), "TransFail");
    }

    @Override
    public final void onActionClick() {
        LanDownloadActivity lanDownloadActivity = this.activity;
        try {
            // The result of cancel is only logged, so a false result shows nothing to the user.
            boolean stopped = lanDownloadActivity.service.cancel();
            LanDownloadActivity.logger.info("stop download result: " + stopped);
        } catch (RemoteException e) {
            e.printStackTrace();
            Snackbar snackbar = lanDownloadActivity.snackbar;
            snackbar.setText("取消下载失败");
            snackbar.show();
        }
    }

    public DownloadStateListener(LanDownloadActivity lanDownloadActivity) {
        this.activity = lanDownloadActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        TransState userBindState = (TransState) obj;
        LanDownloadActivity lanDownloadActivity = this.activity;
        for (Map.Entry<TransState, View> entry : lanDownloadActivity.stateViews.entrySet()) {
            // 0 and 8 are View.VISIBLE and View.GONE: only the view mapped to the current state is
            // shown, and a null state hides them all.
            entry.getValue().setVisibility(userBindState != null && userBindState.equals(entry.getKey()) ? 0 : 8);
        }
        String srcDevice = null;
        if (TransState.wait.equals(userBindState)) {
            // With no bound service, the waiting state leaves the tip and status texts unchanged.
            ILanDownloadTask service = lanDownloadActivity.service;
            if (service != null) {
                try {
                    int progress = service.getPercent();
                    int failCount = service.getFailCount();
                    TransTaskDir transTaskDir = lanDownloadActivity.viewModel.taskDir;
                    if (transTaskDir != null) {
                        srcDevice = transTaskDir.task.getSrcDevice();
                    }
                    String str = "请和共享设备保持在同一网络";
                    String str2;
                    TransStateText stateText;
                    // Branches on the service percent. 0 means not started and shows the start
                    // hint and the task's total size. 1 to 99 shows the continue hint and
                    // progress. 100 or more with failures, e.g. failCount 3, shows a retry message
                    // and a fail count of 3. 100 or more without failures falls to the last
                    // branch, which shows progress the same way as a partial download.
                    if (progress == 0) {
                        str2 = lanDownloadActivity.getString(R.string.tip_end_wait_action_start);
                        if (srcDevice != null) {
                            str = "设备：" + srcDevice;
                        }
                        TransTaskDir transTaskDir2 = lanDownloadActivity.viewModel.taskDir;
                        // With no task directory loaded, the size shown is 0.
                        stateText = TransStateText.ofSize(transTaskDir2 != null ? transTaskDir2.store.resource.getTotalSize() : 0L);
                    } else if (progress < 100) {
                        str2 = lanDownloadActivity.getString(R.string.tip_end_wait_action_continue);
                        if (srcDevice != null) {
                            str = "设备：" + srcDevice;
                        }
                        stateText = TransStateText.ofProgress(100L, progress);
                    } else if (failCount > 0) {
                        str2 = lanDownloadActivity.getString(R.string.tip_complete_fail_action);
                        str = failCount + "项下载失败，点击重试";
                        stateText = TransStateText.ofFail(failCount);
                    } else {
                        str2 = lanDownloadActivity.getString(R.string.tip_end_wait_action_continue);
                        if (srcDevice != null) {
                            str = "设备：" + srcDevice;
                        }
                        stateText = TransStateText.ofProgress(100L, progress);
                    }
                    lanDownloadActivity.binding.tipView.setTexts("从共享设备中下载文件", str, str2);
                    lanDownloadActivity.binding.resourceView.setStateText(stateText);
                } catch (RemoteException e) {
                    LanDownloadActivity.logger.info("service remote call fail");
                    e.printStackTrace();
                }
            }
        } else if (TransState.completeSuccess.equals(userBindState)) {
            String string = lanDownloadActivity.getString(R.string.tip_lan_down_success);
            TransTaskDir transTaskDir3 = lanDownloadActivity.viewModel.taskDir;
            if (transTaskDir3 != null) {
                srcDevice = transTaskDir3.task.getSrcDevice();
            }
            // The device line is appended after a newline only when the task records a source
            // device.
            String text = srcDevice != null ? String.format("%s\n设备：%s", string, srcDevice) : string;
            lanDownloadActivity.binding.resourceView.setStateText(TransStateText.ofSuccess());
            lanDownloadActivity.binding.tipText.setText(text);
        }
    }
}
