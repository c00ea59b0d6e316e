package app.sms.select;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.sms.SmsCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.SmsBox;

/**
 * The SMS list of the picker: every message of the phone, the boxes they were sorted into, the
 * category shown, and the selection. selectedCount counts the selected messages of the shown
 * category; selectedSize publishes the size of the whole selection.
 */
public final class SmsSelectViewModel extends ViewModel {
    public final MutableLiveData<List<SmsData>> smsList = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedSize = new MutableLiveData<>(0);
    public Map<SmsBox, List<SmsData>> boxes = Collections.emptyMap();
    public SmsCategory category = SmsCategory.all;
    /**
     * The selection; the activity points it at the map of its SmsSelectionModel.
     */
    public HashMap<String, SmsData> selectedMap = new HashMap<>();
    public int selectedCount = 0;

    /**
     * One message's key: its time, direction and address.
     */
    public static String keyOf(SmsData sms) {
        return sms.getTimestamp() + "_" + sms.getType() + "_" + sms.getAddress();
    }

    /**
     * The messages of list that belong to the shown category; an empty list for null.
     */
    public final List<SmsData> filterList(List<SmsData> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        if (category == SmsCategory.all) {
            return list;
        }
        List<SmsData> box = boxes.get(category.box);
        Set<SmsData> members = Collections.newSetFromMap(new IdentityHashMap<>());
        if (box != null) {
            members.addAll(box);
        }
        List<SmsData> ret = new ArrayList<>();
        for (SmsData sms : list) {
            if (members.contains(sms)) {
                ret.add(sms);
            }
        }
        return ret;
    }

    /**
     * Recounts the selected messages among the given shown ones.
     */
    public final void countSelected(List<SmsData> shown) {
        int count = 0;
        for (SmsData sms : shown) {
            if (selectedMap.containsKey(keyOf(sms))) {
                count++;
            }
        }
        selectedCount = count;
    }
}
