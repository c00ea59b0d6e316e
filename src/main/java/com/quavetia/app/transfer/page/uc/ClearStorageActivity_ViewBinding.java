/*
 * Binds the three option rows of ClearStorageActivity by id into the activity's fields. unbind
 * clears them once, and a second call throws IllegalStateException. No click listeners are set
 * here; the activity attaches them in initView.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.wykc.R;

public class ClearStorageActivity_ViewBinding implements Unbinder {
    public ClearStorageActivity target;

    @UiThread
    public ClearStorageActivity_ViewBinding(ClearStorageActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent from the layout, and the quoted text names
        // the field in that error.
        target.vOpt1 = Utils.findRequiredView(source, R.id.clear_opt_1, "field 'vOpt1'");
        target.vOpt2 = Utils.findRequiredView(source, R.id.clear_opt_2, "field 'vOpt2'");
        target.vOpt3 = Utils.findRequiredView(source, R.id.clear_opt_3, "field 'vOpt3'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ClearStorageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared");
        this.target = null;

        target.vOpt1 = null;
        target.vOpt2 = null;
        target.vOpt3 = null;
    }
}
