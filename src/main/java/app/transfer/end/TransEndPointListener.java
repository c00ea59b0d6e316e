/*
 * Reacts to a device being chosen in the list. When the host is a TransEndActivity, it adds a
 * ConnectFragment with the device as the "point" argument into frame_root and retitles the
 * toolbar. With any other host, or when the fragment is detached, it does nothing.
 */
package app.transfer.end;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
        FragmentActivity parentCtx = fragment.getActivity();
        // getActivity() returns null when the fragment is detached, and null also fails this
        // check.
        if (parentCtx instanceof TransEndActivity) {
            callbackActivity = (TransEndActivity) parentCtx;
        } else {
            callbackActivity = null;
        }
        if (callbackActivity != null) {
            // 打开提取页面
            FragmentManager fragManager = callbackActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragManager.beginTransaction();
            Fragment connectPage;
            Bundle bundle = new Bundle();
            bundle.putParcelable("point", pointLandData);
            connectPage = new ConnectFragment();
            connectPage.setArguments(bundle);
            // add, not replace, so the list fragment stays beneath the new page; the "ExtraVerify"
            // tag lets the FragmentManager find it later.
            fragmentTransaction.add(R.id.frame_root, connectPage, "ExtraVerify");
            fragmentTransaction.commit();
            // 修改标题
            ((MaterialToolbar) callbackActivity.binding.toolbar).setTitle(R.string.title_trans_extract);
        }
    }

}
