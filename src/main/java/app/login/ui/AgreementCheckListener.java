/*
 * Copies the agreement checkbox's checked state into the login view model's agreed flag each time
 * the user toggles it.
 */
package app.login.ui;

import android.widget.CompoundButton;

public final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final WxLoginFragment fragment;

    public AgreementCheckListener(WxLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        fragment.viewModel.agreed = b;
    }
}
