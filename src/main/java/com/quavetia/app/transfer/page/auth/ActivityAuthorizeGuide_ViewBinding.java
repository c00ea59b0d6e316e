/*
 * Connects ActivityAuthorizeGuide.onViewClicked to both unlock option layouts through debouncing
 * click listeners, and keeps those views so unbind can detach them.
 */
package com.quavetia.app.transfer.page.auth;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.wykc.R;

public class ActivityAuthorizeGuide_ViewBinding implements Unbinder {
  public ActivityAuthorizeGuide target;
  public View userLayoutView;
  public View deviceLayoutView;

  @UiThread
  public ActivityAuthorizeGuide_ViewBinding(ActivityAuthorizeGuide target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.auth_type_user_layout, "method 'onViewClicked'");
    userLayoutView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap yields one
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_type_device_layout, "method 'onViewClicked'");
    deviceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because the first one clears target. Clearing the listeners stops the
    // views from reaching the activity afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    userLayoutView.setOnClickListener(null);
    userLayoutView = null;
    deviceLayoutView.setOnClickListener(null);
    deviceLayoutView = null;
  }
}
