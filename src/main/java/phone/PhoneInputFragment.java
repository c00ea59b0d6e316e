package phone;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.login.phone.PhoneLoginFragment;
import app.transfer.callback.CallbackHandler;

import com.quavetia.app.wykc.R;

/**
 * The SMS sign-in page as app.transfer.callback.CallbackHandler 7 follows the typed phone: the
 * send-code action shows after more than 3 digits, and a whole number moves the focus on to the
 * code input.
 */
public class PhoneInputFragment extends PhoneLoginFragment {

    public Binding binding;
    public EditText codeInput;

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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = new Binding(view);
        codeInput = view.findViewById(R.id.image_code_input);
        viewModel.phone.observe(getViewLifecycleOwner(), new CallbackHandler(this, 7));
    }
}
