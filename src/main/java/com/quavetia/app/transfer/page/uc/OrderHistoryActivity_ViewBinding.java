/*
 * Binds the history list and empty-tip views of OrderHistoryActivity by id. unbind sets both
 * fields to null once, and a second call throws IllegalStateException.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.wykc.R;

public class OrderHistoryActivity_ViewBinding implements Unbinder {
    public OrderHistoryActivity target;

    @UiThread
    public OrderHistoryActivity_ViewBinding(OrderHistoryActivity target, View source) {
        this.target = target;

        // Both lookups throw when the id is missing from the layout or the view has another type.
        target.vHistoryList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'vHistoryList'", RecyclerView.class);
        target.vEmptyTip = Utils.findRequiredViewAsType(source, R.id.empty_tip, "field 'vEmptyTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared");
        this.target = null;

        target.vHistoryList = null;
        target.vEmptyTip = null;
    }
}
