package contact.install;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import storage.TransTaskDir;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the contacts loaded from the backup task and one selectable list per tab.
 */
public final class ContactInstallViewModel extends y {
    public TransTaskDir task;
    public final ArrayList<Contact> selectedContacts = new ArrayList<>();
    public final q_2<List<SelectData<Contact>>> contactsLive = new q_2<>();
    public final q_2<List<SelectData<Contact.MergeContact>>> mergeLive = new q_2<>();
    public final q_2<List<SelectData<Contact>>> existingLive = new q_2<>();
    /**
     * A posted value only triggers a title refresh. ContactTabTitleObserver ignores the value
     * itself.
     */
    public final q_2<Integer> selectedTab = new q_2<>();

    /**
     * Returns a new list of the checked merge entries in list order. It is empty when nothing has
     * been posted.
     */
    public final ArrayList<Contact.MergeContact> getMergeSelected() {
        List<SelectData<Contact.MergeContact>> d = mergeLive.d();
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
     * Same rule as getMergeSelected, applied to the new-contact tab.
     */
    public final ArrayList<Contact> getContactSelected() {
        List<SelectData<Contact>> d = contactsLive.d();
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
