/*
 * Routes clicks on login buttons by index. Index 0 selects the first login platform through
 * setLoginType, and any other index posts the SMS platform straight to loginTypeRequests.
 */
package app.login.ui;

import android.view.View;

import model.LoginPlatform;

public final class LoginClickListener implements View.OnClickListener {
    public final int index;
    public final WxLoginFragment fragment;

    public LoginClickListener(WxLoginFragment fragment, int i) {
        index = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is special-cased; every other index, such as the 1 used for the other-phone row,
        // falls into the SMS branch.
        switch (index) {
            case 0:
                fragment.viewModel.setLoginType(LoginPlatform.wechat);
                break;
            default:
                fragment.viewModel.loginTypeRequests.setValue(LoginPlatform.sms);
                break;
        }


    }
}
