package contactsend;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavetia.app.transfer.bo.trans.contact.Contact;

import app.contact.ContactSelectionViewModel;
import recycler.CallLogAdapter;

/**
 * Another version's list of the phone's contacts with the count chosen for the transfer, the
 * target of app.transfer.callback.CallbackHandler 18. This version's contact picker
 * (app.contact.ContactListFragment) updates its list through its own ContactLoadCallback, so
 * nothing creates this page; it holds only the members that the case reads.
 */
public class ContactSendFragment extends Fragment {
    public ContactSelectionViewModel viewModel;
    public CallLogAdapter<Contact> adapter;
    public Binding binding;

    public static final class Binding {
        public TextView countText;
    }
}
