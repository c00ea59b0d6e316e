/*
 * Carries a loaded contact list into the fragment in two steps. As an RxJava consumer it stores
 * the list in the view model's contacts LiveData. As that LiveData's observer it pushes the list
 * into the adapter and refreshes the header.
 */
package app.contact;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.List;

/**
 * 联系人加载完成回调
 */
public final class ContactLoadCallback implements io.reactivex.functions.Consumer<Object>, Observer<List<Contact>> {

    public final ContactListFragment fragment;

    public ContactLoadCallback(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void accept(Object o) {
        List<Contact> contacts = (List<Contact>) o;
        var viewModel = fragment.viewModel;
        Log.d("e", "contact count: " + contacts.size());
        viewModel.contacts.setValue(contacts);
    }

    @Override
    public final void onChanged(List<Contact> st) {
        fragment.adapter.setItems(st);
        fragment.updateHeader();
    }
}
