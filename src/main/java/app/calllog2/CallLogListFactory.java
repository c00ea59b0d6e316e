/*
 * Adapter item factory whose holders can reach the owning selection fragment.
 */
package app.calllog2;

public final class CallLogListFactory extends CallLogViewHolder.ItemFactory
{
	public final CallLogSelectFragment owner;

	public CallLogListFactory(CallLogSelectFragment owner) {
		this.owner = owner;
	}
}
