/*
 * Builds the SMS sign-in page on view models taken from the activity's ViewModelProvider. They
 * outlive this fragment's view and are shared with the activity's other fragments. onViewCreated
 * wires each input to them: InputWatcher copies the phone into viewModel.phone and the image code
 * into viewModel.imageCode, and the agreement box writes loginViewModel.agreed. The send-code
 * button and the WeChat link each pick a login platform on loginViewModel. A CallbackHandler
 * observes viewModel.phone while the view lives.
 */
package phone;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.login.phone.PhoneLoginViewModel;
import app.transfer.callback.CallbackHandler;

import com.quavetia.app.wykc.R;

import login.flow.LoginViewModel;
import model.LoginPlatform;

/**
 * Sign-in by SMS code: the phone, the image code when the backend asks for one, and the agreement
 * box; the code request itself runs in the login flow. app.transfer.callback.CallbackHandler 7
 * follows the typed phone: the send-code action shows after more than 3 digits, and a whole number
 * moves the focus on to the code input.
 */
public class PhoneInputFragment extends Fragment {
    public LoginViewModel loginViewModel;
    public PhoneLoginViewModel viewModel;
    public Binding binding;
    public EditText codeInput;

    /**
     * Holds the views found by id; a new Binding is made in each onViewCreated, so it always
     * belongs to the current view.
     */
    public static final class Binding {
        public final View root;
        public final EditText phoneInput;
        public final View actionView;

        Binding(View root) {
            this.root = root;
            phoneInput = root.findViewById(R.id.phone_input);
            actionView = root.findViewById(R.id.send_code_btn);
        }
    }

    public PhoneInputFragment() {
        super(R.layout.frag_phone_login);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the provider to the activity, not the fragment, makes these the same instances
        // the other login fragments get.
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        loginViewModel = provider.get(LoginViewModel.class);
        viewModel = provider.get(PhoneLoginViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding = new Binding(view);
        codeInput = view.findViewById(R.id.image_code_input);
        CheckBox agree = view.findViewById(R.id.contract_check_btn);
        // The phone is restored before its watcher is added, so this setText doesn't push the same
        // value back into the view model.
        binding.phoneInput.setText(viewModel.phone.getValue());
        binding.phoneInput.addTextChangedListener(new InputWatcher(0));
        codeInput.addTextChangedListener(new InputWatcher(1));
        // The box gets the same order: its state is set before the listener, so restoring it fires
        // no change.
        agree.setChecked(loginViewModel.isAgreed());
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginViewModel.agreed = isChecked;
            }
        });
        binding.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginViewModel.setLoginType(LoginPlatform.sms);
            }
        });
        view.findViewById(R.id.login_by_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setValue must run on the main thread, which a click handler does.
                loginViewModel.loginTypeRequests.setValue(LoginPlatform.wechat);
            }
        });
        // Using the view lifecycle owner ends this observation when the view is destroyed, so a
        // recreated view doesn't add a second observer.
        viewModel.phone.observe(getViewLifecycleOwner(), new CallbackHandler(this, 7));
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
            // Field 0 goes through the LiveData, so the observer sees each edit. Field 1 is stored
            // in a plain field, and no observer is told of it.
            if (field == 0) {
                viewModel.phone.setValue(s.toString());
            } else {
                viewModel.imageCode = s.toString();
            }
        }
    }
}
