/*
 * Holds the live list of discovered points for the point list screen.
 */
package transfer.point;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.PointLandData;

import java.util.ArrayList;
import java.util.List;

public final class PointListViewModel extends ViewModel {
    // 用于订阅变化的
    public final MutableLiveData<List<PointLandData>> pointList = new MutableLiveData<>(new ArrayList<>());

    @Override
    public void onCleared() {
    }
}
