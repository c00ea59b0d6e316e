/*
 * Lets accessibility services dismiss a snackbar. Each node is given the dismiss action and marked
 * dismissable, performing that action dismisses the bar, and any other action gets the default
 * handling.
 */
package app.ui.snackbar;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarAccessibilityDelegate extends AccessibilityDelegateCompat {
  public final BaseTransientBottomBar bar;

  public SnackbarAccessibilityDelegate(BaseTransientBottomBar bar) {
    this.bar = bar;
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
    super.onInitializeAccessibilityNodeInfo(host, info);
    // 1048576 is AccessibilityNodeInfo.ACTION_DISMISS
    info.addAction(1048576);
    info.setDismissable(true);
  }

  @Override
  public boolean performAccessibilityAction(View host, int action, Bundle args) {
    // Returning true reports the dismiss action as handled, so it is not passed on to the default
    // handling.
    if (action == 1048576) {
      bar.dismiss();
      return true;
    }
    return super.performAccessibilityAction(host, action, args);
  }
}
