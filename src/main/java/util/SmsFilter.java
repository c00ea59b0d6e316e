package util;

/**
 * Tells marketing and other unwanted SMS from the rest by the opt-out words they carry.
 */
public final class SmsFilter {

    public static final String[] RUBBISH_MARKS = {"退订", "回T", "回TD", "拒收请回复"};

    private SmsFilter() {
    }

    public static boolean isRubbish(String body) {
        if (body == null) {
            return false;
        }
        for (String mark : RUBBISH_MARKS) {
            if (body.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
