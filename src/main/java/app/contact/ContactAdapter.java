/*
 * Row factory for the contact list that keeps the owning fragment reachable from each row.
 */
package app.contact;

public final class ContactAdapter extends ContactViewHolder.ContactViewHolderFactory {

    public final ContactListFragment fragment;

    public ContactAdapter(ContactListFragment fragment) {
        this.fragment = fragment;
    }

}
