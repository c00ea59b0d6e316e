package contactpreview;

import android.content.ContentResolver;
import android.os.Bundle;
import android.util.Log;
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
import java.util.Locale;

import app.click3.CallbackDispatcher;
import contactview.ContactDisplayFragment;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import recycler.CallLogAdapter;
import storage.TransTaskDir;
import transfer.loader.DataQueryTask;

/**
 * Shows how the phone's contacts would look after importing a received task ("task.id"): the
 * phone's contacts followed by the task's contacts that are new to it, with both counts.
 */
public class ContactPreviewFragment extends Fragment {
    public ContactPreviewViewModel viewModel;
    public CallLogAdapter<Contact> adapter;
    public TextView countText;
    public Disposable loading;

    public ContactPreviewFragment() {
        super(R.layout.frag_contact_preview);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ContactPreviewViewModel.class);
        if (viewModel.displayLive.getValue() == null) {
            long taskId = requireArguments().getLong("task.id", -1L);
            ContentResolver resolver = requireContext().getContentResolver();
            ContactPreviewViewModel vm = viewModel;
            // The phone's contacts are read first; the task's list then goes to the dispatcher,
            // which splits it against them.
            loading = Single.create(new DataQueryTask(resolver, 1))
                    .map(existing -> {
                        vm.existingContacts.clear();
                        vm.existingContacts.addAll((List<Contact>) existing);
                        return TransTaskDir.load(taskId).store.getContacts();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackDispatcher(this, 20),
                            error -> Log.w("ContactPreviewFragment", "load contacts fail", (Throwable) error));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        countText = view.findViewById(R.id.count_text);
        RecyclerView list = view.findViewById(R.id.recyclerview);
        adapter = new CallLogAdapter<>((parent, viewType) -> new ContactDisplayFragment.ContactRow(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_view, parent, false)));
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        viewModel.displayLive.observe(getViewLifecycleOwner(), display -> {
            adapter.setItems(display);
            countText.setText(getString(R.string.contact_preview_count,
                    viewModel.existingContacts.size(), viewModel.newContacts.size()));
        });
    }

    @Override
    public void onDestroy() {
        if (loading != null) loading.dispose();
        super.onDestroy();
    }
}
