/*
 * Shows the contacts that already exist on the device in a read-only list. The view model comes
 * from the activity-scoped provider in onCreate, which must run before onViewCreated. The adapter
 * is given a ContactSelectListener, whose onSelect has an empty body, so tapping an item changes
 * nothing. existingLive is observed with the view lifecycle owner, and each emission is handed to
 * a UiDispatcher built around the current adapter.
 */
package contact.install;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.dispatch.UiDispatcher;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.wykc.R;
import recycler.CallLogAdapter;
import recycler.SpacingDecoration;
import views.ViewFinder;

import java.util.Objects;

public class SameContactFragment extends Fragment {

	public SameContactFragment() {
		super(R.layout.frag_contact_install_same);
	}

	public ContactInstallViewModel contactViewModel;
	public CallLogAdapter<SelectData<Contact>> adapter;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactViewModel = new ViewModelProvider(requireActivity()).get(ContactInstallViewModel.class);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.contact_import_same);
		// The layout must contain contact_import_same; otherwise the exception names that
		// resource.
		if (recyclerView == null) {
			throw new NullPointerException("Missing required view with ID: "
					.concat(view.getResources().getResourceName(R.id.contact_import_same)));
		}
		FrameLayout rootView = ((FrameLayout) view);
		Resources resources = requireContext().getResources();
		// Items are spaced 60 times the dp1 dimension in pixels, the same spacing
		// ContactInstallFragment2 uses.
		int offset = resources.getDimensionPixelSize(R.dimen.dp1);
		adapter = new CallLogAdapter<>(new ContactSelectListener());
		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new SpacingDecoration( 60 * offset));
		// The adapter is captured in a local and null-checked, so the observer holds the adapter
		// attached to this view rather than reading the field later.
		CallLogAdapter<SelectData<Contact>> currentAdapter = adapter;
		Objects.requireNonNull(currentAdapter);
		contactViewModel.existingLive.observe(getViewLifecycleOwner(), new UiDispatcher(currentAdapter, 18));
	}
}
