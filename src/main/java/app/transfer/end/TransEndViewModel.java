package app.transfer.end;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import com.quavetia.app.transfer.bo.PointLandData;

import java.util.ArrayList;
import java.util.List;

public final class TransEndViewModel extends y {

    // 已发现的设备
    public final q_2<List<PointLandData>> points = new q_2<>(new ArrayList<>());

    @Override
    public final void a() {}
}
