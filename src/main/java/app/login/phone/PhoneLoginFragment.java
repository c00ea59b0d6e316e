package app.login.phone;

import smscode.SmsCodeFragment;

/**
 * The SMS sign-in page that login.flow.LoginFragmentSwitcher puts up: its phone input and image
 * code are those of its superclasses, which the dispatchers' cases cast it to.
 */
public class PhoneLoginFragment extends SmsCodeFragment {
}
