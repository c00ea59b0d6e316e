package contactsend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.wykc.R;

import java.util.List;

import app.contact.ContactSelectionViewModel;
import app.transfer.callback.CallbackHandler;
import app.transfer.error.TransException;
import contactview.ContactDisplayFragment;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import recycler.CallLogAdapter;
import storage.TransResourceDir;
import transfer.loader.DataQueryTask;

/**
 * The phone's contacts with the count of those chosen for the transfer ("edit.time"), shown as
 * "selected/total".
 */
public class ContactSendFragment extends Fragment {
    public ContactSelectionViewModel viewModel;
    public CallLogAdapter<Contact> adapter;
    public Binding binding;
    public Disposable loading;

    public ContactSendFragment() {
        super(R.layout.frag_contact_send);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ContactSelectionViewModel.class);
        if (viewModel.backup == null) {
            try {
                viewModel.backup = TransResourceDir.open(requireArguments().getLong("edit.time", -1L));
                viewModel.selected.addAll(viewModel.backup.getContacts());
            } catch (TransException e) {
                return;
            }
            ContactSelectionViewModel vm = viewModel;
            loading = Single.create(new DataQueryTask(requireContext().getContentResolver(), 1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(contacts -> vm.contacts.setValue((List<Contact>) contacts), error -> { });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding = new Binding(view);
        adapter = new CallLogAdapter<>((parent, viewType) -> new ContactDisplayFragment.ContactRow(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_view, parent, false)));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);
        viewModel.contacts.observe(getViewLifecycleOwner(), new CallbackHandler(this, 18));
    }

    @Override
    public void onDestroy() {
        if (loading != null) loading.dispose();
        super.onDestroy();
    }

    /**
     * Views of frag_contact_send.
     */
    public static final class Binding {
        public final TextView countText;
        public final RecyclerView recyclerView;

        public Binding(View root) {
            countText = root.findViewById(R.id.count_text);
            recyclerView = root.findViewById(R.id.recyclerview);
        }
    }
}
