/*
 * Animator listener for a BottomAppBar that, after an animation ends without having been
 * cancelled, installs any menu resource queued in the bar's b2 field and then hands the menu view,
 * position and animate flag on to the bar's w.
 */
package appbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class MenuRestoreListener extends AnimatorListenerAdapter {
    public final BottomAppBar bar;
    public boolean cancelled;
    public final boolean animate;
    public final ActionMenuView menuView;
    public final int position;

    public MenuRestoreListener(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int i, boolean z) {
        this.bar = bottomAppBar;
        this.menuView = actionMenuView;
        this.position = i;
        this.animate = z;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // The flag is never reset, so once any cancel is seen, this listener's end callback does
        // nothing.
        this.cancelled = true;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        if (this.cancelled) {
            return;
        }
        BottomAppBar bottomAppBar = this.bar;
        int pendingMenu = bottomAppBar.b2;
        // z tells w whether a queued menu was just swapped in.
        boolean z = pendingMenu != 0;
        // Swap in the pending menu, if one was queued
        if (pendingMenu != 0) {
            // b2 is zeroed before the menu is cleared and reloaded, so the queued value is
            // consumed once.
            bottomAppBar.b2 = 0;
            bottomAppBar.getMenu().clear();
            bottomAppBar.k(pendingMenu);
        }
        bottomAppBar.w(this.menuView, this.position, this.animate, z);
    }
}
