/*
 * Concrete adapter; SmsAdapterFactory supplies all of its view-holder creation.
 */
package app.transfer.smssave;

public final class SmsAdapter extends SmsViewHolder.SmsAdapterFactory {

}
