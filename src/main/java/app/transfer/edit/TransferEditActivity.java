/*
 * A Fragment shows a transfer resource that is being edited and opens a picker screen for each
 * resource type. onCreate reads the "path" and "device" arguments, registers resultLauncher and
 * gets a fragment-scoped TransferEditViewModel. On the first creation it makes a new
 * TransResourceDir and publishes its resource through resourceLiveData. onViewCreated binds the
 * layout and observes that LiveData, so the TransResourceView follows each published resource.
 * When a picker returns RESULT_OK, EditResultCallback reopens the directory by its time and
 * publishes it again.
 */
package app.transfer.edit;

import app.ui.binding.FileItemBinding;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModelProvider;

import app.click2.ClickDispatcher;
import app.click3.CallbackDispatcher;
import app.transfer.callback.CallbackHandler;
import app.transfer.error.TransException;
import app.error.UnexpectedValueException;
import app.result.ResultContract;
import app.transfer.startedit.ResourceSelection;

import model.TransResourceType;

import views.ViewFinder;

import log.Logger;

import storage.TransResourceDir;

import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.trans.zmedia.select.MediaSelectActivity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

public class TransferEditActivity extends Fragment {

    public final Logger logger;
    public String deviceName;
    public TransferEditViewModel editor;
    public FileItemBinding binding;
    public String transferPath;
    /**
     * Registered in onCreate with EditResultCallback as both the contract and the callback, so any
     * input passed to launch must be a ResourceSelection, because createIntent casts it.
     */
    public ActivityResultLauncher resultLauncher;

    /**
     * Passing the layout id to Fragment makes the framework inflate frag_trans_start_edit, and its
     * root becomes the view handed to onViewCreated.
     */
    public TransferEditActivity() {
        super(R.layout.frag_trans_start_edit);
        logger = new Logger(TransferEditActivity.class.getSimpleName());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id always holds the view currently being looked up, so when a lookup returns null the
        // exception below names that exact resource.
        int id = R.id.bottom_opt_bar;
        FrameLayout bottomOptBar = (FrameLayout) ViewFinder.findViewById(view, R.id.bottom_opt_bar);
        if (bottomOptBar != null) {
            id = R.id.btn_confirm_send;
            AppCompatTextView confirmSend = (AppCompatTextView) ViewFinder.findViewById(view, R.id.btn_confirm_send);
            if (confirmSend != null) {
                id = R.id.opt_layout_start;
                FrameLayout optLayoutStart = (FrameLayout) ViewFinder.findViewById(view, R.id.opt_layout_start);
                if (optLayoutStart != null) {
                    id = R.id.trans_view;
                    TransResourceView transView = (TransResourceView) ViewFinder.findViewById(view, R.id.trans_view);
                    if (transView != null) {
                        // The binding is built only once all four children exist, and the root is
                        // cast to RelativeLayout, so the layout root must be a RelativeLayout.
                        this.binding = new FileItemBinding((RelativeLayout) view, bottomOptBar, confirmSend, optLayoutStart, transView);
                        transView.hideAllStatus = true;
                        // show zero number item
                        transView.showZeroItems = true;
                        transView.setCallback(new CallbackDispatcher(this, 8));

                        ((FrameLayout) this.binding.name).setOnClickListener(new ClickDispatcher(this, 4));
                        // Uses the view lifecycle owner so the observer goes away with the view
                        // while the ViewModel stays. LiveData hands its latest value to a new
                        // observer, so a recreated view gets the current resource at once. This
                        // relies on editor having been set in onCreate.
                        this.editor.resourceLiveData.observe(getViewLifecycleOwner(), new CallbackHandler(this, 5));
                        return;
                    }
                }
            }
        }
        // Reached only after a failed lookup; for example, if btn_confirm_send is missing, id
        // still names btn_confirm_send and the message reports it.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // requireArguments throws if the fragment has no arguments bundle, and getString returns
        // null for a missing "path" or "device" key.
        final Bundle intent = this.requireArguments();
        transferPath = intent.getString("path");
        deviceName = intent.getString("device");

        final EditResultCallback resultCallback = new EditResultCallback();
        // Registration is done in onCreate because the Activity Result API needs it before the
        // fragment is started.
        resultLauncher = this.registerForActivityResult(resultCallback, resultCallback);

        final var provider = new ViewModelProvider(this);
        // The ViewModel outlives configuration changes, so after recreation currentResource is
        // already set and the early return reuses the existing directory instead of creating
        // another.
        this.editor = provider.get(TransferEditViewModel.class);
        if (editor.currentResource != null) return;
        try {
            // If create throws, the assignment never runs and currentResource stays null, so a
            // later onCreate with the same ViewModel will try again.
            final TransResourceDir res = editor.currentResource = TransResourceDir.create();
            editor.resourceLiveData.setValue(res.resource);
        } catch (TransException e) {
            logger.warn("create trans resource fail.");
            logger.error(e.toString());
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public final class EditResultCallback extends ResultContract {

        @Override
        public final Intent createIntent(ComponentActivity context, Object input) {
            // Each resource type maps to its own picker Activity, which gets an action and the
            // taskId under "edit.time". Media builds its intent through
            // MediaSelectActivity.createSelectIntent, and an unknown type throws
            // UnexpectedValueException.
            final ResourceSelection selection = (ResourceSelection) input;
            Intent intent;
            if (TransResourceType.contact.equals(selection.resource)) {
                intent = new Intent(context, ContactTransActivity.class);
                intent.setAction("ContactSelectActivity.action.select");
                intent.putExtra("edit.time", selection.taskId);
            } else if (TransResourceType.callLog.equals(selection.resource)) {
                intent = new Intent(context, TransCallLogActivity.class);
                intent.setAction("TransCallLogActivity.action.select");
                intent.putExtra("edit.time", selection.taskId);
            } else if (TransResourceType.apk.equals(selection.resource)) {
                intent = new Intent(context, ApkTransActivity.class);
                intent.setAction("ActivityEditorApp.action.edit");
                intent.putExtra("edit.time", selection.taskId);
            } else if (TransResourceType.media.equals(selection.resource)) {
                intent = MediaSelectActivity.createSelectIntent(context, selection.taskId);
            } else if (TransResourceType.sms.equals(selection.resource)) {
                intent = new Intent(context, SmsSelectActivity.class);
                intent.setAction("TransSmsActivity.action.select");
                intent.putExtra("edit.time", selection.taskId);
            } else if (TransResourceType.file.equals(selection.resource)) {
                // On API 29 and above the V10 selector is used; both branches send the same action
                // and extra.
                if (Build.VERSION.SDK_INT >= 29) {
                    intent = new Intent(context, FileSelectorV10Activity.class);
                    intent.setAction("TransFileSelect.action.select");
                    intent.putExtra("edit.time", selection.taskId);
                } else {
                    intent = new Intent(context, FileSelectorActivity.class);
                    intent.setAction("TransFileSelect.action.select");
                    intent.putExtra("edit.time", selection.taskId);
                }
            } else {
                throw new UnexpectedValueException(0);
            }
            return intent;
        }

        @Override
        public final Object parseResult(Intent intent, int resultCode) {
            // Only RESULT_OK becomes true; cancel or any other code gives false, which onResult
            // ignores. The returned intent's data is not read.
            return resultCode == Activity.RESULT_OK;
        }

        @Override
        public final void onResult(Object output) {
            final Boolean input = (Boolean) output;
            // Boolean.TRUE.equals also treats a null output as not OK.
            if (Boolean.TRUE.equals(input)) {
                try {
                    final var provider = TransferEditActivity.this.editor;
                    // Reopens by the time of the current resource, so this relies on creation in
                    // onCreate having succeeded and set currentResource.
                    final var res = TransResourceDir.open(provider.currentResource.time);
                    provider.currentResource = res;
                    // 通知UI更新
                    provider.resourceLiveData.setValue(res.resource);
                } catch (TransException e) {
                    // Handled the same way as a creation failure: a warning, the exception text at
                    // error level, and a long toast with the message.
                    logger.warn("\u91cd\u65b0\u52a0\u8f7d\u5907\u4efd\u6587\u4ef6\u5931\u8d25");
                    logger.error(e.toString());
                    Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
