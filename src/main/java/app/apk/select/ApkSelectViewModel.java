package app.apk.select;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * appList starts as an empty list, so d() is not null until something sets a null value.
 */
public final class ApkSelectViewModel extends y {

    public final q_2<List<AppInfo>> appList;
    /**
     * Raw map; its size is taken as the number of selected apps.
     */
    public final HashMap selectedMap;

    public ApkSelectViewModel() {
        appList = new q_2<>(new ArrayList<>());
        selectedMap = new HashMap<>();
    }
}
