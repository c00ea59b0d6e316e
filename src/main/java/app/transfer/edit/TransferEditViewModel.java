/*
 * Keeps the edit state of TransferEditActivity across configuration changes: the current
 * TransResourceDir and a LiveData that publishes its resource. When the ViewModel is cleared, it
 * deletes that directory recursively and logs the resource time and whether the delete succeeded.
 */
package app.transfer.edit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.TransResource;

import util.FileUtils;

import log.Logger;

import storage.TransResourceDir;

public final class TransferEditViewModel extends ViewModel {

    public final MutableLiveData<TransResource> resourceLiveData;
    public final Logger logger;
    public TransResourceDir currentResource;

    public TransferEditViewModel() {
        logger = new Logger(TransferEditViewModel.class.getSimpleName());
        resourceLiveData = new MutableLiveData<>();
    }

    @Override
    public final void onCleared() {
        // onCleared runs only when the owner is gone for good, not on rotation, so the directory
        // lasts through recreation; it is null if creation failed.
        if (this.currentResource != null) {
            long time = this.currentResource.resource.getTime();
            boolean delete = FileUtils.deleteRecursively(this.currentResource.dir);
            Object[] param = {time, Boolean.toString(delete)};
            logger.info("Editor[%d] clear %s", param);
        }
    }
}
