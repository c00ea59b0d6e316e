/*
 * Screen that starts a device connection as soon as it is created and shows a code entered across
 * four boxes. onCreate reads the "point" argument and runs ReportConnector on an io thread. On the
 * main thread it passes the result to a CallbackHandler bound to the ConnectViewModel, and sends
 * errors to one bound to the fragment. onViewCreated builds the binding, keeps the boxes in order
 * in codeViews and registers a CodeInputListener. refreshCodeViews redraws the boxes from codes.
 * onDestroy cancels a pending connection, and a back press removes the fragment.
 */
package app.transfer.endextract;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.ContactItemBinding;

import app.transfer.callback.CallbackHandler;

import com.quavetia.app.transfer.bo.PointLandData;
import com.quavetia.app.transfer.widget.NumberInput;
import com.quavetia.app.wykc.R;

import extract.ExtractModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import navigation.BackPressHandler;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import views.ViewFinder;

import java.util.ArrayList;
import java.util.Objects;

public class ConnectFragment extends Fragment implements BackPressHandler {

    public static final int DEFAULT_VALUE;
    /**
     * Entered code values in entry order. refreshCodeViews shows element i in box i, so entries
     * past the fourth have no box.
     */
    public final ArrayList<Integer> codes = new ArrayList<>();
    /**
     * The four code boxes in order 0 to 3, filled in onViewCreated. Before that the list is empty,
     * so refreshCodeViews draws nothing.
     */
    public final ArrayList<TextView> codeViews = new ArrayList<>();
    public ConnectViewModel viewModel;
    public ExtractModel extractModel;
    public ContactItemBinding binding;
    /**
     * Subscription to the connection request, kept so that onDestroy can cancel it.
     */
    private Disposable reportDisposable;

    static {
        DEFAULT_VALUE = 0;
    }

    public ConnectFragment() {
        super(R.layout.frag_trans_end_extract);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity share this ExtractModel.
        // The ConnectViewModel below is scoped to this fragment.
        extractModel = new ViewModelProvider(requireActivity()).get(ExtractModel.class);
        viewModel = new ViewModelProvider(this).get(ConnectViewModel.class);
        Bundle arguments = this.getArguments();
        // The fragment must be created with arguments; a null bundle throws here before any
        // connection is attempted.
        Objects.requireNonNull(arguments);
        var point = (PointLandData) arguments.getParcelable("point");
        ConnectViewModel viewModel = this.viewModel;
        // ReportConnector does blocking network work, so it runs on the io scheduler, while the
        // handlers run on the main thread.
        Single single = Single.create(new ReportConnector(point))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        CallbackHandler handler = new CallbackHandler(viewModel, 9);
        // On success, the handler bound to the view model runs first and then
        // ReportConnector.accept logs. An error goes to the handler bound to this fragment. There
        // is a single subscription, so there is a single connection attempt.
        reportDisposable = single.doOnSuccess(handler).subscribe(new ReportConnector(point), new CallbackHandler(this, 8));
        Log.d("c", "connect request start");
    }

    // Looks up the required views; throws if one of them is missing from the layout.
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id follows each lookup, so the exception below names the first missing view. For
        // example, if code_box_2 is absent, id still holds code_box_2 when the chain falls
        // through.
        int id = R.id.code_box_0;
        AppCompatTextView codeBox0 = (AppCompatTextView) ViewFinder.find(view, R.id.code_box_0);
        if (codeBox0 != null) {
            id = R.id.code_box_1;
            AppCompatTextView codeBox1 = (AppCompatTextView) ViewFinder.find(view, R.id.code_box_1);
            if (codeBox1 != null) {
                id = R.id.code_box_2;
                AppCompatTextView codeBox2 = (AppCompatTextView) ViewFinder.find(view, R.id.code_box_2);
                if (codeBox2 != null) {
                    id = R.id.code_box_3;
                    AppCompatTextView codeBox3 = (AppCompatTextView) ViewFinder.find(view, R.id.code_box_3);
                    if (codeBox3 != null) {
                        id = R.id.code_input;
                        NumberInput codeInput = (NumberInput) ViewFinder.find(view, R.id.code_input);
                        if (codeInput != null) {
                            id = R.id.tip_layout;
                            ConstraintLayout tipLayout = (ConstraintLayout) ViewFinder.find(view, R.id.tip_layout);
                            if (tipLayout != null) {
                                binding = new ContactItemBinding((RelativeLayout) view, codeBox0, codeBox1,
                                        codeBox2, codeBox3, codeInput, tipLayout);
                                // List order decides which box shows which entry in
                                // refreshCodeViews. Box 0 is then selected, which is what
                                // refreshCodeViews does when there are no entries.
                                codeViews.add(codeBox0);
                                codeViews.add((AppCompatTextView) binding.codeBox1);
                                codeViews.add((AppCompatTextView) binding.codeBox2);
                                codeViews.add((AppCompatTextView) binding.codeBox3);
                                ((AppCompatTextView) binding.codeBox0).setSelected(true);
                                ((NumberInput) binding.codeInput).setCallback(new CodeInputListener(this));
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Shows the entered digits and marks the box for the next digit as selected.
    public final void refreshCodeViews() {
        // Example with codes [3, 7]: boxes 0 and 1 show "3" and "7", box 2 is selected as the next
        // slot and box 3 is blank. With four entries, no box is selected.
        int codeSize = codes.size();
        for (int i = 0; i < codeViews.size(); i++) {
            var codeView = codeViews.get(i);
            codeView.setSelected(i == codeSize);
            codeView.setText(i < codeSize ? String.valueOf(codes.get(i)) : "");
        }
    }

    @Override
    public void onDestroy() {
        // Null if onCreate never ran. Disposing while ReportConnector is still waiting makes its
        // emitter report disposed, so it closes the new connection instead of emitting it.
        if (reportDisposable != null) {
            reportDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onBackPressed() {
        FragmentManager fragmentManager = getParentFragmentManager();
        // The removal is only scheduled by commit, not run at once; true is returned in every
        // case.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        return true;
    }
}
