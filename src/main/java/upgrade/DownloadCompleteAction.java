package upgrade;

import com.quavetia.lib.app.bo.app.UpdateData;

import java.io.File;
import java.io.IOException;

import io.reactivex.functions.Action;
import update.UpdateState;
import update.UpdateViewModel;

/**
 * The update package is downloaded: the temp file becomes the package of its version, which is
 * then the file to install.
 */
public final class DownloadCompleteAction implements Action {

    public final UpdateViewModel viewModel;

    public final File tempFile;

    public final File apkFile;

    public final UpdateData data;

    public DownloadCompleteAction(UpdateViewModel viewModel, File tempFile, File apkFile, UpdateData data) {
        this.viewModel = viewModel;
        this.tempFile = tempFile;
        this.apkFile = apkFile;
        this.data = data;
    }

    @Override
    public void run() throws Exception {
        if (apkFile.exists()) {
            apkFile.delete();
        }
        if (!tempFile.renameTo(apkFile)) {
            throw new IOException("更新文件保存失败");
        }
        viewModel.installFile = apkFile;
        viewModel.stateData.setValue(UpdateState.waitInstall);
    }
}
