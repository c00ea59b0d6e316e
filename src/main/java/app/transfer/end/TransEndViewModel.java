/*
 * Holds the discovered-device list for TransEndListFragment. The list starts out empty, so
 * getValue() is non-null from the first read.
 */
package app.transfer.end;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.PointLandData;

import java.util.ArrayList;
import java.util.List;

public final class TransEndViewModel extends ViewModel {

    // 已发现的设备
    public final MutableLiveData<List<PointLandData>> points = new MutableLiveData<>(new ArrayList<>());

    @Override
    public final void onCleared() {}
}
