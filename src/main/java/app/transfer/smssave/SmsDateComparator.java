/*
 * Orders SMS items by timestamp, newest first.
 */
package app.transfer.smssave;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import java.util.Comparator;

public final class SmsDateComparator implements Comparator<SmsData> {

    public final int order;

    public SmsDateComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(SmsData o1, SmsData o2) {
        // Comparing o2 with o1 reverses the order: for timestamps 200 and 100, the result is
        // negative, so 200 sorts first.
        return Long.compare(o2.getTimestamp(), o1.getTimestamp());
    }

}
