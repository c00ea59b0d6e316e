package app.ui.snackbar;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Accessibility delegate for a transient bottom bar: it marks the node as dismissable and handles
 * the dismiss action itself.
 */
public final class SnackbarAccessibilityDelegate extends j0.a_2 {
  public final BaseTransientBottomBar bar;

  public SnackbarAccessibilityDelegate(BaseTransientBottomBar bar) {
    this.bar = bar;
  }

  @Override
  public void d(View host, k0.c_2 info) {
    this.a.onInitializeAccessibilityNodeInfo(host, info.a);
    // 1048576 is AccessibilityNodeInfo.ACTION_DISMISS
    info.a(1048576);
    info.a.setDismissable(true);
  }

  @Override
  public boolean g(View host, int action, Bundle args) {
    // Only the dismiss action is handled here; every other action goes to the superclass and its
    // result is returned.
    if (action == 1048576) {
      bar.a();
      return true;
    }
    return super.g(host, action, args);
  }
}
