package pickerstate;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Set;

import mediabo.PickerMedia;

/**
 * The picker's selection as its preview toggles it (app.click.ClickDispatcher's default branch):
 * the selected items, the running count of selections and the published size of the set.
 * viewmodel.ItemViewModel sets the set and the size to its own.
 */
public class PickerViewModel extends ViewModel {
    public Set<PickerMedia> selectedSet;
    public int counter = 0;
    public MutableLiveData<Integer> selectedSize;
}
