/*
 * Holds the selection state of one ApkSelectFragment. appList starts as an empty list rather than
 * unset, and the size of selectedMap is the selected count shown on the confirm button.
 */
package app.apk.select;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ApkSelectViewModel extends ViewModel {

    public final MutableLiveData<List<AppInfo>> appList;
    public final HashMap selectedMap;

    public ApkSelectViewModel() {
        appList = new MutableLiveData<>(new ArrayList<>());
        selectedMap = new HashMap<>();
    }
}
