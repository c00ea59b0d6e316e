/*
 * Animator listener bound to one BottomAppBar: when the animation ends it sets the bar's y1 field
 * to null, and the start callback does nothing.
 */
package appbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimListener extends AnimatorListenerAdapter {
    /**
     * Bar whose y1 field the end callback clears; it is set once in the constructor and never
     * changes.
     */
    public final BottomAppBar bar;

    public BottomAppBarAnimListener(BottomAppBar bottomAppBar) {
        this.bar = bottomAppBar;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        BottomAppBar bottomAppBar = this.bar;
        bottomAppBar.y1 = null;
    }
}
