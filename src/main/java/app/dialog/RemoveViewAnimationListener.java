/*
 * Animation listener for a closing animation. When the animation ends, it removes the bound view,
 * reports the close to the view model's callback with the stored tag, and then clears the view
 * model's animating flag.
 */
package app.dialog;

import android.view.animation.Animation;

public final class RemoveViewAnimationListener extends UserViewModel.AnimationListener {
    public final UserBindState bindState;
    public final String tag;
    public final UserViewModel viewModel;

    public RemoveViewAnimationListener(UserViewModel viewModel, UserBindState userBindState, String tag) {
        this.viewModel = viewModel;
        this.bindState = userBindState;
        this.tag = tag;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        UserBindState userBindState = this.bindState;
        UserViewModel userViewModel = this.viewModel;
        userViewModel.removeView(userBindState);
        userViewModel.callback.onClose(this.tag);
        // The flag is cleared last, so it stays set while removeView and onClose run, and it stays
        // set if either of them throws.
        userViewModel.animating = false;
    }
}
