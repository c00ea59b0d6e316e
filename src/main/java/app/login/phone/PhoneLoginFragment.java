package app.login.phone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;

import login.flow.LoginViewModel;
import model.LoginPlatform;

/**
 * Sign-in by SMS code: the phone, the image code when the backend asks for one, and the agreement
 * box. The code request itself runs in the login flow.
 */
public class PhoneLoginFragment extends Fragment {
    public LoginViewModel loginViewModel;
    public PhoneLoginViewModel viewModel;

    public PhoneLoginFragment() {
        super(R.layout.frag_phone_login);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        loginViewModel = provider.get(LoginViewModel.class);
        viewModel = provider.get(PhoneLoginViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        EditText phoneInput = view.findViewById(R.id.phone_input);
        final EditText imageCodeInput = view.findViewById(R.id.image_code_input);
        final View imageCodeLayout = view.findViewById(R.id.image_code_layout);
        final ImageView imageCode = view.findViewById(R.id.image_code);
        CheckBox agree = view.findViewById(R.id.contract_check_btn);
        phoneInput.setText(viewModel.phone.getValue());
        phoneInput.addTextChangedListener(new InputWatcher(0));
        imageCodeInput.addTextChangedListener(new InputWatcher(1));
        agree.setChecked(loginViewModel.isAgreed());
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginViewModel.agreed = isChecked;
            }
        });
        view.findViewById(R.id.send_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginViewModel.setLoginType(LoginPlatform.sms);
            }
        });
        view.findViewById(R.id.login_by_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginViewModel.loginTypeRequests.setValue(LoginPlatform.wechat);
            }
        });
        viewModel.smsCodeResponse.observe(getViewLifecycleOwner(), new Observer<SmsCodeResponse>() {
            @Override
            public void onChanged(SmsCodeResponse response) {
                Bitmap bitmap = response == null ? null : decodeImage(response.getCaptchaImage());
                imageCodeLayout.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
                imageCode.setImageBitmap(bitmap);
                imageCodeInput.setText("");
            }
        });
    }

    /** The image code as Base64 PNG, with or without a data URL head; null when unreadable. */
    static Bitmap decodeImage(String image) {
        if (image == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Keeps the typed phone (0) or image code (1) in the view model. */
    final class InputWatcher implements TextWatcher {
        final int field;

        InputWatcher(int field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (field == 0) {
                viewModel.phone.setValue(s.toString());
            } else {
                viewModel.imageCode = s.toString();
            }
        }
    }
}
