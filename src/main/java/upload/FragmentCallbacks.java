/*
 * Handles several LanTransStartFragment callbacks. These cover retrying the connection, saving
 * entered credentials before reconnecting, and reporting an upload-start error in a non-cancelable
 * dialog. They also refresh the file name and percent from timestamped progress notifications.
 */
package upload;

import android.os.RemoteException;
import android.view.View;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.service.lan.ILanUploader;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import app.auth.AuthRepository;

import io.reactivex.functions.Consumer;

import confirm.ConfirmDialog;

/**
 * LanTransStartFragment的部分回调
 */
public final class FragmentCallbacks implements
        TransActionView.OnActionClickListener, LanAuthWidget.AuthCallback,
        Consumer<Throwable>, Observer<Long> {

    /**
     * 外部点击触发失败时的操作按钮点击
     * 尝试重连
     */
    @Override
    public final void onActionClick() {
        fragment.connectUploader();
    }

    /**
     * 授权信息输入完毕的回调
     * 并尝试连接uploader
     */
    @Override
    public final void onAuth(String username, String password) {
        // 保存信息
        AuthRepository.saveAuth(fragment.viewModel.dstDevice, username, password);
        // 隐藏授权输入框
        ((LanAuthWidget) fragment.binding.authWidget).setVisibility(View.GONE);
        // 连接Uploader，并授权
        fragment.connectUploader();
    }

    @Override
    public final void accept(Throwable e) {
        // The error is only logged, and the dialog carries no message text.
        fragment.logger.error("start upload fail", e);
        ConfirmDialog.ConfirmDialogArgs args = new ConfirmDialog.ConfirmDialogArgs("上传失败", null);
        args.cancelable = false;
        ConfirmDialog.newInstance(args).show(fragment.getParentFragmentManager(), "TransFail");
    }

    @Override
    public final void onChanged(Long l) {
        // 仅处理1秒内的进度通知
        if (l != null && System.currentTimeMillis() - l <= 1000L) {
            ILanUploader uploader = fragment.uploader;
            // A null uploader skips the whole update.
            if (uploader != null) {
                try {
                    String[] nameAndExt = uploader.getCurrentFile();
                    int progress = uploader.getProgress();
                    // The state text changes only for a two-element name and extension pair; the
                    // percent below is set regardless.
                    if (nameAndExt != null && nameAndExt.length == 2)
                        ((TransResourceView) fragment.binding.resourceView).setStateText(TransStateText.transferring(nameAndExt[0], nameAndExt[1]));
                    TransResourceView resourceView = (TransResourceView) fragment.binding.resourceView;
                    PercentData percentData = new PercentData();
                    // Progress is shown against a fixed total of 100, so a progress of 40 appears
                    // as 40 percent.
                    percentData.total = 100L;
                    percentData.setProgress(progress);
                    resourceView.setPercent(percentData);
                } catch (RemoteException e) {
                    // A remote failure here is logged and this update is skipped, like the other
                    // handlers.
                    fragment.logger.error("read upload progress fail", e);
                }
            }
        }
    }

    public FragmentCallbacks(final LanTransStartFragment fragment) {
        this.fragment = fragment;
    }

    public final LanTransStartFragment fragment;
}
