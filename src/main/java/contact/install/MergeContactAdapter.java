/*
 * Ties MergeContactHolder's factory to the ContactMergeFragment that owns the list.
 */
package contact.install;

public final class MergeContactAdapter extends MergeContactHolder.MergeContactHolderFactory {

    public final ContactMergeFragment owner;

    public MergeContactAdapter(ContactMergeFragment owner) {
        this.owner = owner;
    }
}
