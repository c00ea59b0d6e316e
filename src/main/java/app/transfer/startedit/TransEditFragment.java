/*
 * Hosts the transfer edit step: it builds the view binding, wires the resource view and buttons,
 * and observes an activity-scoped limit model and its own edit view model. onCreate runs first and
 * obtains both view models, creating a new transfer directory only when no task id is passed and
 * none is retained. onViewCreated then looks up every required view and registers the callback
 * objects, which read the editor and binding back from this fragment. Tapping a resource type
 * opens the host activity's picker with the current task id, but only while no extract code is
 * pending.
 */
package app.transfer.startedit;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.transfer.callback.CallbackHandler;
import app.click2.ClickDispatcher;
import app.ui.dialog.UserLimitViewModel;
import app.transfer.error.TransException;
import app.transfer.ipc.SessionService;
import app.layout.LayoutHolder;

import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

import log.Logger;


import storage.TransResourceDir;

public class TransEditFragment extends Fragment {
    public final static int INDEX = 0;

    /**
     * Scoped to this fragment, so the current task and its LiveData survive recreation of the
     * fragment.
     */
    public TransEditViewModel editor;

    public final Logger logger = new Logger(TransEditFragment.class.getSimpleName());
    public final TransResourceView.OnTypeClickListener resourceListener = (type) -> {
        // no editing while an extract code is pending
        if (editor.extractStatus.getValue() != null) {
            logger.debug("can not edit when extracting");
            return;
        }
        FragmentActivity activity = getActivity();
        // Only a TransStartActivity host can launch the picker; any other host ignores the tap.
        TransStartActivity activity2 = (TransStartActivity) (activity instanceof TransStartActivity ? activity : null);
        if (activity2 == null) return;
        TransResourceDir currentTask = editor.currentTask;
        // Falls back to task id 0 when no directory exists, for example after creation failed in
        // onCreate.
        long taskId = currentTask != null ? currentTask.time : 0;
        // The picker opens only while the host has a session.
        if (activity2.getSession() != null) {
            activity2.resourcePicker.launch(new ResourceSelection(taskId, type));
        }
    };


    /**
     * Scoped to the activity, so other fragments of the same activity observe the same instance.
     */
    public UserLimitViewModel sharedModel;
    public SessionService transInfo;
    /**
     * Null until onViewCreated finishes its view lookups.
     */
    public LayoutHolder binding;

    public TransEditFragment() {
        super(R.layout.frag_trans_start_edit);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id always names the view being looked up, so a missing view ends the chain and the
        // exception below names it: if btn_cancel is absent, id is still btn_cancel when control
        // reaches the throw.
        int id = R.id.bottom_opt_bar;
        FrameLayout bottomOptBar = (FrameLayout) m1.b_2.z(view, R.id.bottom_opt_bar);
        if (bottomOptBar != null) {
            id = R.id.btn_cancel;
            AppCompatTextView btnCancel = (AppCompatTextView) m1.b_2.z(view, R.id.btn_cancel);
            if (btnCancel != null) {
                id = R.id.btn_confirm_send;
                AppCompatTextView btnConfirmSend = (AppCompatTextView) m1.b_2.z(view, R.id.btn_confirm_send);
                if (btnConfirmSend != null) {
                    id = R.id.ec_input_tip;
                    AppCompatTextView ecInputTip = (AppCompatTextView) m1.b_2.z(view, R.id.ec_input_tip);
                    if (ecInputTip != null) {
                        id = R.id.ec_prefix;
                        // ec_prefix must exist but is not kept in the binding.
                        if ((AppCompatTextView) m1.b_2.z(view, R.id.ec_prefix) != null) {
                            id = R.id.extract_code;
                            AppCompatTextView extractCode = (AppCompatTextView) m1.b_2.z(view, R.id.extract_code);
                            if (extractCode != null) {
                                id = R.id.opt_layout_start;
                                FrameLayout optLayoutStart = (FrameLayout) m1.b_2.z(view, R.id.opt_layout_start);
                                if (optLayoutStart != null) {
                                    id = R.id.opt_layout_waiting;
                                    ConstraintLayout optLayoutWaiting = (ConstraintLayout) m1.b_2.z(view,
                                            R.id.opt_layout_waiting);
                                    if (optLayoutWaiting != null) {
                                        id = R.id.trans_view;
                                        TransResourceView transView = (TransResourceView) m1.b_2.z(view, R.id.trans_view);
                                        if (transView != null) {
                                            binding = new LayoutHolder((RelativeLayout) view, bottomOptBar, btnCancel,
                                                    btnConfirmSend, ecInputTip, extractCode, optLayoutStart,
                                                    optLayoutWaiting, transView, 1);
                                            ((TransResourceView) binding.bottomGroup).showZeroItems = true;
                                            ((TransResourceView) binding.bottomGroup).hideAllStatus = true;
                                            ((TransResourceView) binding.bottomGroup).setCallback(resourceListener);
                                            ((FrameLayout) binding.containerGroup).setOnClickListener(new ClickDispatcher(this, 8));
                                            ((AppCompatTextView) binding.contentView).setOnClickListener(new app.click.ClickDispatcher(this, 7));

                                            // Observers are tied to the view lifecycle, so they
                                            // detach with the view and are registered again each
                                            // time it is recreated; userData delivers the session
                                            // service and durationData triggers a reload from
                                            // disk.
                                            sharedModel.userData.observe(getViewLifecycleOwner(), new ResourceViewBinder(this, 0));
                                            sharedModel.durationData.observe(getViewLifecycleOwner(), new EditCallback(this, 0));
                                            sharedModel.limitData.observe(getViewLifecycleOwner(), new CallbackHandler(this, 11));

                                            // The resource observer redraws the list and lock
                                            // state, and the extract observer switches between the
                                            // selection and waiting layouts.
                                            editor.resourceLiveData.observe(getViewLifecycleOwner(), new ResourceViewBinder(this, 1));
                                            editor.extractStatus.observe(getViewLifecycleOwner(), new EditCallback(this, 1));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment has no arguments; a missing srcTask reads as
        // 0, which means start a new task.
        long srcTask = requireArguments().getLong("srcTask", 0);

        sharedModel = new ViewModelProvider(requireActivity()).get(UserLimitViewModel.class);
        editor = new ViewModelProvider(this).get(TransEditViewModel.class);
        // A task retained by the view model is reused, so recreating the fragment does not create
        // a second directory.
        if (editor.currentTask != null) return;
        if (srcTask == 0) {
            try {
                // If creation fails, currentTask stays null, no resource is published, and the
                // error is shown as a long toast.
                editor.currentTask = TransResourceDir.create();
                editor.resourceLiveData.setValue(editor.currentTask.resource);
                long taskId = editor.currentTask.time;
            } catch (TransException ex) {
                logger.error("create trans resource fail.");
                logger.debug(ex.toString());
                Toast.makeText(requireContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
