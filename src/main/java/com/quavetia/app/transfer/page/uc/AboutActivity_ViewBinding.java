/*
 * Connects AboutActivity to its inflated layout for ButterKnife. The constructor looks up each
 * required view by id and writes the three field views into the target. It attaches a debouncing
 * click listener to five views, and each listener calls target.onViewClick. The clickable views
 * are also kept in fields of this class so that unbind can detach their listeners. unbind works
 * once: it clears the target's view fields and the listeners, then drops its own references.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.wykc.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a second unbind call finds null and throws.
     */
    public AboutActivity target;

    public View updateLayoutView;

    public View contractWithUserView;

    public View contractPrivacyView;

    public View kefuQqLayoutView;

    public View kefuLayoutView;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type. The quoted text names the field in that error.
        target.vCurrentVersion = Utils.findRequiredViewAsType(source, R.id.app_version_name, "field 'vCurrentVersion'", TextView.class);
        target.vUpdateTip = Utils.findRequiredViewAsType(source, R.id.update_version_tip, "field 'vUpdateTip'", TextView.class);
        // The update card is both a bound field and a click source, so it is found once and then
        // cast separately for the field.
        view = Utils.findRequiredView(source, R.id.update_version_layout, "field 'vUpdateTipLayout' and method 'onViewClick'");
        target.vUpdateTipLayout = Utils.castView(view, R.id.update_version_layout, "field 'vUpdateTipLayout'", CardView.class);
        updateLayoutView = view;
        // A ButterKnife debouncing listener wraps the click, and it forwards the clicked view
        // itself so onViewClick can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The remaining four views only take clicks. The activity has no fields for them, so this
        // class is the only place that holds them.
        view = Utils.findRequiredView(source, R.id.contract_with_user, "method 'onViewClick'");
        contractWithUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.contract_about_privacy, "method 'onViewClick'");
        contractPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.app_kefu_qq_layout, "method 'onViewClick'");
        kefuQqLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.app_kefu_layout, "method 'onViewClick'");
        kefuLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // This guard makes a repeated unbind fail at once instead of running the cleanup twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared");
        this.target = null;

        target.vCurrentVersion = null;
        target.vUpdateTip = null;
        target.vUpdateTipLayout = null;

        // Each listener is removed before its reference is dropped, so these views stop calling
        // into the activity.
        updateLayoutView.setOnClickListener(null);
        updateLayoutView = null;
        contractWithUserView.setOnClickListener(null);
        contractWithUserView = null;
        contractPrivacyView.setOnClickListener(null);
        contractPrivacyView = null;
        kefuQqLayoutView.setOnClickListener(null);
        kefuQqLayoutView = null;
        kefuLayoutView.setOnClickListener(null);
        kefuLayoutView = null;
    }
}
