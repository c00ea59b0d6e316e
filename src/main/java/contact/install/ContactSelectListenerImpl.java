/*
 * Selection handler for the new-contacts tab. onSelect flips the item's checked state, then has
 * the owner's adapter rebind that position so the check mark updates. Last, it refreshes the save
 * button's count.
 */
package contact.install;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;

public final class ContactSelectListenerImpl extends ContactHolder.ContactAdapter {
    public final ContactInstallFragment2 owner;

    public ContactSelectListenerImpl(ContactInstallFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onSelect(int adapterPosition, SelectData<Contact> holder) {
        holder.toggleSelected();

        ContactInstallFragment2 fragment = this.owner;
        fragment.adapter.notifyItemChanged(adapterPosition);
        fragment.updateSaveButtonText();
    }
}
