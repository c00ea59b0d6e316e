package smscode;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.click3.CallbackDispatcher;
import log.Logger;
import phone.PhoneInputFragment;

import com.quavetia.app.wykc.R;

/**
 * The SMS sign-in page with the image code that the backend may ask for: app.click3
 * .CallbackDispatcher 9 shows the code's picture from each SMS-code answer, or hides it.
 */
public class SmsCodeFragment extends PhoneInputFragment {
    public static final Logger logger = new Logger(SmsCodeFragment.class.getSimpleName());

    public ImageView captchaImage;
    public EditText captchaInput;
    public View captchaLabel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        captchaImage = view.findViewById(R.id.image_code);
        captchaInput = view.findViewById(R.id.image_code_input);
        captchaLabel = view.findViewById(R.id.image_code_layout);
        viewModel.smsCodeResponse.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 9));
    }
}
