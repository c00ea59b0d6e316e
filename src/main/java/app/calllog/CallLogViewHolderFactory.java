/*
 * Concrete subclass that lets the abstract row factory be created with new.
 */
package app.calllog;

public final class CallLogViewHolderFactory extends CallLogViewHolder.ViewHolderFactory {

}
