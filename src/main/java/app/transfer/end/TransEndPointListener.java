package app.transfer.end;

import android.os.Bundle;

import androidx.activity.result.d;
import androidx.fragment.app.a_2;
import androidx.fragment.app.g0_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.u_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.transfer.bo.PointLandData;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.wykc.R;

import app.transfer.endextract.ConnectFragment;
import point.PointView;

public final class TransEndPointListener extends PointView.PointListenerBase {

    public final TransEndListFragment fragment;

    public TransEndPointListener(TransEndListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPointLanded(final PointLandData pointLandData) {
        TransEndActivity callbackActivity;
        u_2 parentCtx = fragment.i();
        if (parentCtx instanceof TransEndActivity) {
            callbackActivity = (TransEndActivity) parentCtx;
        } else {
            callbackActivity = null;
        }
        if (callbackActivity != null) {
            // 打开提取页面
            g0_2 fragManager = callbackActivity.r();
            a_2 fragmentTransaction = d.f(fragManager, fragManager);
            o_2 connectPage;
            Bundle bundle = new Bundle();
            bundle.putParcelable("point", pointLandData);
            connectPage = new ConnectFragment();
            connectPage.Z(bundle);
            fragmentTransaction.c(R.id.frame_root, connectPage, "ExtraVerify", 1);
            fragmentTransaction.f();
            // 修改标题
            ((MaterialToolbar) callbackActivity.binding.toolbar).setTitle(R.string.title_trans_extract);
        }
    }

}
