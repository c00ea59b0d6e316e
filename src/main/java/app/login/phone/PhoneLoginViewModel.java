package app.login.phone;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.lib.app.bo.user.SmsCodeResponse;

/**
 * The SMS sign-in's input: the phone, the typed image code and the last code answer, which holds
 * the image code to type when the backend asks for one.
 */
public final class PhoneLoginViewModel extends ViewModel {
    public final MutableLiveData<String> phone = new MutableLiveData<>();
    public final MutableLiveData<SmsCodeResponse> smsCodeResponse = new MutableLiveData<>();
    public String imageCode;
}
