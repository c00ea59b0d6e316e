package contact.install;

import io.reactivex.functions.Function;

import com.quavetia.app.transfer.bo.ImportProgress;
import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.List;

/**
 * Turns an index into the selected new contacts into the import progress of that contact, named
 * after it; the merge tab's entries go through app.click3.CallbackDispatcher kind 22 instead.
 */
public final class NewContactProgress implements Function<Integer, ImportProgress<Contact>> {
    public final List<Contact> contacts;

    public NewContactProgress(List<Contact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public ImportProgress<Contact> apply(Integer index) {
        Contact contact = contacts.get(index);
        ImportProgress<Contact> progress = ImportProgress.create(index, contacts.size(), contact);
        progress.setName(contact.getName());
        return progress;
    }
}
