package phoneauth;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import login.LoginCallback;
import login.flow.LoginViewModel;
import model.LoginPlatform;

/**
 * The login page as app.click.ClickDispatcher 6 sees it: its local-phone item, the one-key login,
 * picks LoginPlatform.phoneAuth through {@link #loginCallback}, which hands the way to the
 * activity's shared LoginViewModel like the page's own items do. The page that the app creates,
 * app.login.ui.WxLoginFragment, is a subclass.
 */
public class PhoneAuthFragment extends Fragment {

    public final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void select(LoginPlatform platform) {
            new ViewModelProvider(requireActivity()).get(LoginViewModel.class).setLoginType(platform);
        }
    };

    public PhoneAuthFragment(int layoutId) {
        super(layoutId);
    }
}
