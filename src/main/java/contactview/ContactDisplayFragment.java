/*
 * Loads a task's contacts off the main thread with RxJava and hands them to the adapter on the
 * main thread. The empty tip shows when the list is empty or the load fails. The subscription is
 * kept in loading and disposed in onDestroyView, so a load that ends after the view is gone does
 * not touch its views.
 */
package contactview;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.wykc.R;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import recycler.BaseViewHolder;
import recycler.CallLogAdapter;
import storage.TransTaskDir;

/**
 * Read-only list of the contacts in a transfer task (argument "task.id"), loaded from the task's
 * stored resource.
 */
public class ContactDisplayFragment extends Fragment {
    public CallLogAdapter<Contact> adapter;
    public Disposable loading;

    public ContactDisplayFragment() {
        super(R.layout.frag_contact_display);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.recyclerview);
        TextView empty = view.findViewById(R.id.empty_tip);
        // Every row is a ContactRow inflated from item_contact_view; viewType is ignored.
        adapter = new CallLogAdapter<>((parent, viewType) -> new ContactRow(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_view, parent, false)));
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);

        // Without "task.id" the id is -1. Whatever load or getContacts throws for it reaches the
        // error handler below.
        long taskId = requireArguments().getLong("task.id", -1L);
        // In RxJava 2, fromCallable treats a null result as an error, so a null contact list also
        // ends in the error handler and shows the empty tip.
        loading = Single.fromCallable(() -> TransTaskDir.load(taskId).store.getContacts())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<Contact> contacts) -> {
                    adapter.setItems(contacts);
                    empty.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> {
                    Log.w("ContactDisplayFragment", "load contacts fail", error);
                    empty.setVisibility(View.VISIBLE);
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing drops the result of a load that is still running.
        if (loading != null) loading.dispose();
    }

    public static final class ContactRow extends BaseViewHolder<Contact> {
        public final TextView name;

        public ContactRow(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contact_name);
        }

        @Override
        public void bind(Object data) {
            // The adapter passes each item as Object; every item here is a Contact.
            name.setText(((Contact) data).getDisplayName());
        }
    }
}
