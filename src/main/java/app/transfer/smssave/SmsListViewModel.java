package app.transfer.smssave;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import storage.TransTaskDir;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class SmsListViewModel extends y {
    public static final int DEFAULT_VALUE;
    /**
     * Gives fixed-width 14-digit stamps that sort in time order as plain strings.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss",
            Locale.getDefault()
    );
    public final ArrayList<SmsData> items = new ArrayList<>();
    /**
     * Starts at 0, so readers of the count see a value before any selection.
     */
    public final q_2<Integer> selectedCount = new q_2<>(0);
    public TransTaskDir repository;

    static {
        DEFAULT_VALUE = 0;
    }
}
