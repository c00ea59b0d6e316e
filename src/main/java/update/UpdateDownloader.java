package update;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p_2;

import com.quavetia.lib.app.bo.app.UpdateData;

import java.io.File;

/**
 * The download side of the update screen: its state, the files of the update packages and the
 * downloaded package to install.
 */
public class UpdateDownloader extends ViewModel {
    public final MutableLiveData<UpdateState> stateData = new MutableLiveData<>();

    public final p_2 fileStore = new p_2();

    /** The downloaded package of the offered version, once it is on disk. */
    public File installFile;

    /**
     * Sets the state for this update record: no update without a record or with update flag 0,
     * else waiting to install when the package of its version is already downloaded, else waiting
     * to download.
     */
    public void checkState(UpdateData data) {
        if (data == null || data.getUpdateFlag() == 0) {
            stateData.setValue(UpdateState.noUpdate);
            return;
        }
        File file = fileStore.a(data.getVersionCode(), false);
        if (file.exists()) {
            installFile = file;
            stateData.setValue(UpdateState.waitInstall);
        } else {
            stateData.setValue(UpdateState.waitDown);
        }
    }
}
