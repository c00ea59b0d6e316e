/*
 * Backs the LAN download screen as its permission check, service-controller setup, start button,
 * auto-start decision and resource-view observer. Each role works on the same LanDownloadActivity,
 * and startDownload is the shared entry point for both the button and auto-start.
 */
package callback;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class LanServiceCallback implements TransActionView.OnActionClickListener, Observer, Consumer, SingleOnSubscribe, Function {
    public final LanDownloadActivity activity;

    @Override
    public final void accept(Object obj) throws Exception {
        List list = (List) obj;
        LanDownloadActivity lanDownloadActivity = this.activity;
        ArrayList deniedNames = PermissionItem.toNames(list);
        // A missing storage permission throws and fails the chain, so no download starts. A
        // missing notification permission only shows a short toast (duration 0 is
        // Toast.LENGTH_SHORT).
        if (deniedNames.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            throw new Exception("没有写入存储权限，无法保存下载文件");
        }
        if (deniedNames.contains("android.permission.POST_NOTIFICATIONS")) {
            Toast.makeText(lanDownloadActivity, "您未打开通知权限\n为保持下载不中断，请勿离开本页面", 0).show();
        }
    }

    @Override
    public final void subscribe(SingleEmitter resultCallback) {
        LanDownloadActivity lanDownloadActivity = this.activity;
        // Stores the emitter on the activity, so the Single stays pending until something calls
        // the stored emitter.
        lanDownloadActivity.serviceController = resultCallback;
        LanDownloadActivity.logger.info("setup service controller");
    }

    @Override
    public final void onActionClick() {
        LanDownloadActivity lanDownloadActivity = this.activity;
        lanDownloadActivity.startDownload();
    }

    @Override
    public final Object apply(Object obj) {
        Boolean bool = (Boolean) obj;
        LanDownloadActivity lanDownloadActivity = this.activity;
        LanDownloadActivity.logger.info("env result : " + bool);
        // Auto-start needs all three conditions: a true environment result, autoStart set and a
        // bound service. The returned Boolean reports whether startDownload ran.
        if (bool.booleanValue() && lanDownloadActivity.autoStart && lanDownloadActivity.service != null) {
            lanDownloadActivity.startDownload();
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public LanServiceCallback(LanDownloadActivity lanDownloadActivity) {
        this.activity = lanDownloadActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        LanDownloadActivity lanDownloadActivity = this.activity;
        if (Boolean.TRUE.equals(bool)) {
            // A null task directory gives a null resource and an empty progress list rather than
            // skipping the update. A false or null value changes nothing.
            lanDownloadActivity.binding.resourceView.setResource(lanDownloadActivity.viewModel.taskDir == null ? null : lanDownloadActivity.viewModel.taskDir.store.resource);
            lanDownloadActivity.binding.resourceView.updateProgress(lanDownloadActivity.viewModel.taskDir == null ? new ArrayList<>() : lanDownloadActivity.viewModel.taskDir.progress.getItems());
        }
    }
}
