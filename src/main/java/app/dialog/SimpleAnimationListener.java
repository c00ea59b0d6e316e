/*
 * Animation listener that, when an animation ends, tells the bind state it is hidden and clears
 * the view model's animating flag. Unlike RemoveViewAnimationListener, it neither removes the view
 * nor reports a close.
 */
package app.dialog;

import android.view.animation.Animation;

public final class SimpleAnimationListener extends UserViewModel.AnimationListener {
    public final UserBindState bindState;
    public final UserViewModel viewModel;

    public SimpleAnimationListener(UserViewModel viewModel, UserBindState userBindState) {
        this.viewModel = viewModel;
        this.bindState = userBindState;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        this.bindState.onHidden();
        this.viewModel.animating = false;
    }
}
