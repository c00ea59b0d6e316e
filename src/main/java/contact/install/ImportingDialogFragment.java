/*
 * Modal dialog that shows import progress from the activity-scoped ImportProgressViewModel.
 * onViewCreated observes percent and cancelable for the lifetime of the dialog's view. onResume
 * sizes the window to wrap its content, clears the background, dims behind it by 0.1 and applies
 * the current cancelable flag. onDismiss first notifies the optional dismissListener, then puts
 * every view model field back to its starting value, so the next import starts from zero.
 */
package contact.install;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.click3.CallbackDispatcher;
import app.transfer.callback.CallbackHandler;
import com.quavetia.app.wykc.R;

import java.util.Optional;

public class ImportingDialogFragment extends DialogFragment {
    // view model
    public ImportProgressViewModel importViewModel;
	public static final int INITIAL_VALUE = 0;

    // 文本框视图，用于展示导入状态
    public TextView tipView;

	/**
	 * Optional hook set by the caller; it runs before the view model is reset, so it can still
	 * read total, failCount and message.
	 */
	public DialogInterface.OnDismissListener dismissListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same instance that ContactInstallFragment2 obtains, because both use requireActivity()
        // as the owner.
        importViewModel = new ViewModelProvider(requireActivity()).get(ImportProgressViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_importing_message, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        tipView = view.findViewById(R.id.dialog_tip);

        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        if (viewLifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        // Observers registered with the view lifecycle owner stop receiving values after
        // onDestroyView, so they never touch a stale tipView.
        importViewModel.percent.observe(viewLifecycleOwner, new CallbackHandler(this, 20));

        importViewModel.cancelable.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 25));
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
		// A null listener is skipped, so the dialog can be shown without one.
		if (dismissListener != null) {
        dismissListener.onDismiss(dialog);
		}
		ImportProgressViewModel viewModel = importViewModel;
		// These values match the initial state of ImportProgressViewModel: flags false, counters
		// 0, texts null. Without this, the next dialog would start showing the previous run's
		// progress.
		viewModel.isShowing.setValue(false);
		viewModel.cancelable.setValue(false);
		viewModel.message.setValue(null);
		viewModel.percent.setValue(0);
		viewModel.statusText.setValue(null);
		viewModel.total = 0;
		viewModel.failCount = 0;
    }

	@Override
	public final void onResume() {
		super.onResume();
		final Dialog dialog = getDialog();
		final Window window = dialog != null ? dialog.getWindow() : null;
		if (window != null) {
			final WindowManager.LayoutParams params = window.getAttributes();
			// Wrap-content width and height let the layout decide the dialog size instead of the
			// platform default width.
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setDimAmount(0.1f);
		}
		// The value is unboxed here, so cancelable must hold a non-null Boolean; it starts false
		// and is reset to false on dismiss.
		setCancelable(importViewModel.cancelable.getValue());
		// Also sets the flag directly on the dialog when one exists, so a change seen on resume
		// applies to the dialog already shown.
		Optional.ofNullable(getDialog())
            .ifPresent(dialog2 -> dialog2.setCancelable(isCancelable()));
	}
}
