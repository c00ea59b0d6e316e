/*
 * Holds the import screen's shared state: the loaded task, the backup's contacts, one LiveData
 * list per tab, and a count signal. It also has helpers that collect the checked entries of the
 * new-contact and merge lists.
 */
package contact.install;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import storage.TransTaskDir;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.ArrayList;
import java.util.List;

public final class ContactInstallViewModel extends ViewModel {
    public TransTaskDir task;
    public final ArrayList<Contact> selectedContacts = new ArrayList<>();
    public final MutableLiveData<List<SelectData<Contact>>> contactsLive = new MutableLiveData<>();
    public final MutableLiveData<List<SelectData<Contact.MergeContact>>> mergeLive = new MutableLiveData<>();
    public final MutableLiveData<List<SelectData<Contact>>> existingLive = new MutableLiveData<>();
    public final MutableLiveData<Integer> totalLive = new MutableLiveData<>();

    /**
     * Returns a fresh list of the checked merge entries, in list order, and is empty when nothing
     * has been posted yet. For example, three entries with only the second checked give a
     * one-element list.
     */
    public final ArrayList<Contact.MergeContact> getMergeSelected() {
        List<SelectData<Contact.MergeContact>> d = mergeLive.getValue();
        ArrayList<Contact.MergeContact> list = new ArrayList<>();
        if (d != null) {
            for (SelectData<Contact.MergeContact> selectData : d) {
                if (selectData.isSelected()) {
                    list.add(selectData.data);
                }
            }
        }
        return list;
    }

    /**
     * Works like getMergeSelected, over contactsLive instead.
     */
    public final ArrayList<Contact> getContactSelected() {
        List<SelectData<Contact>> d = contactsLive.getValue();
        ArrayList<Contact> list = new ArrayList<>();
        if (d != null) {
            for (SelectData<Contact> selectData : d) {
                if (selectData.isSelected()) {
                    list.add(selectData.data);
                }
            }
        }
        return list;
    }
}
