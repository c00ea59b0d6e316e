package contactpreview;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of a received task next to the phone's own: contacts holds the task's, existing
 * the phone's, newContacts the task's ones the phone lacks, and displayLive the phone's list as it
 * would be after the import.
 */
public final class ContactPreviewViewModel extends ViewModel {
    public final ArrayList<Contact> contacts = new ArrayList<>();
    public final ArrayList<Contact> existingContacts = new ArrayList<>();
    public final ArrayList<Contact> newContacts = new ArrayList<>();
    public final MutableLiveData<List<Contact>> displayLive = new MutableLiveData<>();
}
