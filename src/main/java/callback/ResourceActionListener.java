/*
 * Handles four events on the LAN download screen: a failed permission request, entered PC
 * credentials, taps on a resource type and progress timestamps. Each works through the same
 * LanDownloadActivity. Entered credentials are stored under the view model's PC key before the
 * download restarts, so the prepare step can read them back. A resource tap opens the matching
 * install screen for the current task, but only when that type has data and its list file exists
 * on disk.
 */
package callback;

import android.content.Intent;
import android.os.RemoteException;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.install.MediaInstallActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.service.lan.ILanDownloadTask;
import com.quavetia.app.transfer.widget.TransResourceView;

import dialog.MessageDialog;
import io.reactivex.functions.Consumer;
import model.TransResourceType;
import app.auth.AuthRepository;
import storage.TransTaskDir;

public final class ResourceActionListener implements TransResourceView.OnTypeClickListener, LanAuthWidget.AuthCallback, Observer, Consumer {
    public final LanDownloadActivity activity;

    @Override
    public final void accept(Object obj) {
        LanDownloadActivity lanDownloadActivity = this.activity;
        // Dismissing this message goes through DismissActionListener kind 0, which posts the
        // activity's dismissAction on the UI thread.
        MessageDialog messageDialog = MessageDialog.newInstance(0L, "申请权限失败，无法使用当前功能");
        messageDialog.dismissListener = new DismissActionListener(lanDownloadActivity, 0);
        messageDialog.show(lanDownloadActivity.getSupportFragmentManager(), "tip");
    }

    @Override
    public final void onAuth(String str, String str2) {
        LanDownloadActivity lanDownloadActivity = this.activity;
        AuthRepository.saveAuth(lanDownloadActivity.viewModel.pcKey, str, str2);
        // 8 is View.GONE, so the credential form is hidden before the download is retried.
        lanDownloadActivity.binding.authWidget.setVisibility(8);
        lanDownloadActivity.startDownload();
    }

    @Override
    public final void onItemClick(TransResourceType transResourceType) {
        LanDownloadActivity lanDownloadActivity = this.activity;
        long taskId = lanDownloadActivity.viewModel.taskId;
        TransTaskDir transTaskDir = lanDownloadActivity.viewModel.taskDir;
        TransData transData = transTaskDir == null ? null : transTaskDir.store.resource.get(transResourceType);
        // A missing task directory, a type absent from the resource or a count of 0 all show the
        // same snackbar naming the type's label.
        if (!(transData != null && transData.getCount() > 0)) {
            Snackbar.make(lanDownloadActivity.binding.root, String.format("不包含%s数据", TransResourceType.getLabel(transResourceType)), Snackbar.LENGTH_SHORT).show();
            return;
        }
        TransTaskDir transTaskDir2 = lanDownloadActivity.viewModel.taskDir;
        // When data is listed but its list file is not on disk, the tap does nothing and shows no
        // message.
        if (transTaskDir2 != null && transTaskDir2.store.listFile(transResourceType).exists()) {
            Intent intent = null;
            // Each type maps to an activity, an intent action and the task.id extra. SMS builds
            // its intent through TransSmsDisplayActivity instead.
            if (TransResourceType.contact.equals(transResourceType)) {
                intent = new Intent(lanDownloadActivity, ContactTransActivity.class);
                intent.setAction("ContactSelectActivity.action.view.install");
                intent.putExtra("task.id", taskId);
            } else if (TransResourceType.callLog.equals(transResourceType)) {
                intent = new Intent(lanDownloadActivity, TransCallLogActivity.class);
                intent.setAction("TransCallLogActivity.action.view.install");
                intent.putExtra("task.id", taskId);
            } else if (TransResourceType.sms.equals(transResourceType)) {
                intent = TransSmsDisplayActivity.createInstallIntent(lanDownloadActivity, taskId);
            } else if (TransResourceType.media.equals(transResourceType)) {
                intent = new Intent(lanDownloadActivity, MediaInstallActivity.class);
                intent.setAction("MediaTransActivity.action.view.install");
                intent.putExtra("task.id", taskId);
            } else if (TransResourceType.apk.equals(transResourceType)) {
                intent = new Intent(lanDownloadActivity, ApkTransActivity.class);
                intent.setAction("ActivityEditorApp.action.view.install");
                intent.putExtra("task.id", taskId);
            } else if (TransResourceType.file.equals(transResourceType)) {
                intent = new Intent(lanDownloadActivity, TransFileActivity.class);
                intent.setAction("TransFileActivity.action.view.install");
                intent.putExtra("task.id", taskId);
            }
            // A type with no matching branch leaves intent null, so nothing starts.
            if (intent != null) {
                lanDownloadActivity.startActivity(intent);
            }
        }
    }

    @Override
    public final void onChanged(Object obj) {
        // The observed value is the timestamp of the latest progress update in milliseconds,
        // compared against the device clock.
        Long updateTime = (Long) obj;
        LanDownloadActivity lanDownloadActivity = this.activity;
        // Only refresh the progress for updates made within the last second
        if (updateTime != null && System.currentTimeMillis() - updateTime <= 1000L) {
            ILanDownloadTask service = lanDownloadActivity.service;
            // With no bound service, the timestamp is ignored.
            if (service != null) {
                try {
                    String[] progressTexts = service.getSpeeds();
                    int progress = service.getPercent();
                    // Speed texts are shown only when the service returns exactly two strings; any
                    // other result keeps the previous state text.
                    if (progressTexts != null && progressTexts.length == 2) {
                        lanDownloadActivity.binding.resourceView.setStateText(TransStateText.ofText(progressTexts[0], progressTexts[1]));
                    }
                    TransResourceView transResourceView = lanDownloadActivity.binding.resourceView;
                    // Percent is expressed as current out of a total of 100, e.g. a service
                    // percent of 37 gives 37/100.
                    PercentData percentData = new PercentData();
                    percentData.total = 100L;
                    percentData.setCurrent(progress);
                    transResourceView.setPercent(percentData);
                } catch (RemoteException e) {
                    // A failed remote read is logged, and the view keeps its last values.
                    LanDownloadActivity.logger.error("read download progress fail", e);
                }
            }
        }
    }

    public ResourceActionListener(LanDownloadActivity lanDownloadActivity) {
        this.activity = lanDownloadActivity;
    }
}
