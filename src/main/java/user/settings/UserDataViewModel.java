package user.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.lib.app.bo.user.User;

import account.AccountRepository;

/**
 * The account screen's state: the signed-in user and the phone binding.
 */
public final class UserDataViewModel extends ViewModel {
    public final MutableLiveData<User> user = new MutableLiveData<>(AccountRepository.Holder.INSTANCE.user);
    public final MutableLiveData<UserBindState> bindState = new MutableLiveData<>();
}
