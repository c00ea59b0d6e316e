/*
 * Holds the SMS list state for the display screen. This is the item list, a live selected count
 * that starts at 0, a compact timestamp formatter and a task directory reference.
 */
package app.transfer.smssave;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import storage.TransTaskDir;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class SmsListViewModel extends ViewModel {
    public static final int DEFAULT_VALUE;
    /**
     * The pattern gives 14 digits from year to seconds. SimpleDateFormat is not thread-safe, so
     * concurrent use needs care.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss",
            Locale.getDefault()
    );
    public final ArrayList<SmsData> items = new ArrayList<>();
    public final MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);
    public TransTaskDir repository;

    static {
        DEFAULT_VALUE = 0;
    }
}
