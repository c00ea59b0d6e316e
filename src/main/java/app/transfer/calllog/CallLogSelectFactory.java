/*
 * Concrete factory whose rows the install fragment's adapter displays.
 */
package app.transfer.calllog;

public final class CallLogSelectFactory extends CallLogHolder.CallLogFactory {
}
