/*
 * Shows the merge tab: a list of MergeContact candidates from the shared view model, and a commit
 * button whose label counts checked entries against all entries. Both view models come from the
 * activity, so mergeLive and the import progress state are the same ones the host fragment and the
 * other tabs use.
 */
package contact.install;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ActionClickListener;
import app.ui.binding.ContactMergeBinding;
import app.transfer.dispatch.UiDispatcher;
import recycler.CallLogAdapter;
import recycler.SpacingDecoration;
import views.ViewFinder;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.wykc.R;

import java.util.Locale;

public class ContactMergeFragment extends Fragment {

    public static final int INITIAL_PAGE = 0;

    public ContactMergeBinding binding;
    public ContactInstallViewModel viewModel;
    public CallLogAdapter<SelectData<Contact.MergeContact>> mergeAdapter;
    public ImportProgressViewModel importState;

    public final ActionClickListener mergeButtonClick = new ActionClickListener(this, 10);

    public ContactMergeFragment() {
        super(R.layout.frag_contact_install_merge);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id tracks the view being looked up, so the exception names the first missing one:
        // btn_commit or contact_import_merge.
        int id = R.id.btn_commit;
        TextView commitButton = (TextView) ViewFinder.findChildViewById(view, R.id.btn_commit);
        if (commitButton != null) {
            id = R.id.contact_import_merge;
            RecyclerView mergeList = (RecyclerView) ViewFinder.findChildViewById(view, R.id.contact_import_merge);
            if (mergeList != null) {
                RelativeLayout layout = (RelativeLayout) view;
                this.binding = new ContactMergeBinding(layout, commitButton, mergeList, 2);
                // Pixel size of the dp1 dimension. It is multiplied by 60 below, so a size of 3 px
                // gives a spacing value of 180.
                int divider = requireContext().getResources().getDimensionPixelSize(R.dimen.dp1);

                ((TextView) this.binding.commitButton).setOnClickListener(this.mergeButtonClick);
                // The adapter wraps a MergeContactAdapter bound to this fragment, which creates
                // the MergeContactHolder rows.
                this.mergeAdapter = new CallLogAdapter<>(new MergeContactAdapter(this));
                RecyclerView recyclerView = (RecyclerView) binding.list;
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                ((RecyclerView) this.binding.list).setAdapter(this.mergeAdapter);
                ((RecyclerView) this.binding.list).addItemDecoration(new SpacingDecoration(divider * 60));

                ContactInstallViewModel model = this.viewModel;
                LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
                if (lifecycleOwner == null) {
                    throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
                }
                // Merge list updates go to a UiDispatcher bound to this fragment, and only while
                // the view exists.
                model.mergeLive.observe(lifecycleOwner, new UiDispatcher(this, 17));
                return;
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public final void updateMergeButton() {
        TextView button = (TextView) this.binding.commitButton;
        Locale locale = Locale.CHINA;
        // Shows checked over total; for example, 2 checked of 5 entries gives "( 2 / 5 )". With
        // nothing posted, both numbers are 0. Locale.CHINA fixes how the digits are formatted.
        button.setText(String.format(locale, "合并到本机 ( %d / %d )", this.viewModel.getMergeSelected().size(), (this.viewModel.mergeLive.getValue() != null ? this.viewModel.mergeLive.getValue().size() : 0)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope shares these view models with ContactInstallFragment, which loads the
        // task and holds the progress dialog.
        ViewModelProvider provider = new ViewModelProvider(this.requireActivity());
        this.viewModel = provider.get(ContactInstallViewModel.class);
        this.importState = provider.get(ImportProgressViewModel.class);
    }
}
