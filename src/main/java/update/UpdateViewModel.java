/*
 * Exposes the stored update data as LiveData. It is seeded once, from the config store singleton,
 * when the view model is built.
 */
package update;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.lib.app.bo.app.UpdateData;

import config.ConfigStore;

public final class UpdateViewModel extends UpdateDownloader {
    public final MutableLiveData<UpdateData> updateData;

    static {
        new log.Logger(UpdateViewModel.class.getSimpleName());
    }

    public UpdateViewModel() {
        updateData = new MutableLiveData<>();
        // Reads the value only once; later changes in the store show up only if someone sets
        // updateData again.
        updateData.setValue(ConfigStore.Holder.INSTANCE.getUpdateData());
    }
}
