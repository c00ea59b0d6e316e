/*
 * Holds the call log selection screen's state across fragment recreation: the SelectData items,
 * the opened backup store, the ids saved in it, and a live selected count that the fragment keeps
 * in step with the items' flags.
 */
package app.calllog2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.SelectData;

import java.util.ArrayList;
import java.util.Objects;

import storage.TransResourceDir;

public final class CallLogSelectViewModel extends ViewModel
{
	/**
	 * Raw list of SelectData<CallLogInfo> entries.
	 */
	public final ArrayList items;
	public TransResourceDir selectedStore;
	public final ArrayList selectedIds;
	/**
	 * Starts at 0. Both checks below throw if its value is ever null.
	 */
	public final MutableLiveData<Integer> selectedCount;

	public CallLogSelectViewModel() {
		this.items = new ArrayList();
		this.selectedCount = new MutableLiveData<>(0);
		this.selectedIds = new ArrayList();
	}

	/**
	 * True only when the count is positive and at least the item count. Example: 10 items give
	 * true only at a count of 10.
	 */
	public final boolean hasSelection() {
		Integer value = selectedCount.getValue();
		Objects.requireNonNull(value);
		int count = value;
		if (count <= 0) {
			return false;
		}
		return count >= items.size();
	}

	// checks whether the first 200 entries are all selected
	public final boolean isAllSelected() {
		Integer value = selectedCount.getValue();
		Objects.requireNonNull(value);
		int count = value;
		int limitSize = 200;
		// Quick exit: with 200 or more items, fewer than 200 selected cannot cover the first 200.
		if (items.size() >= limitSize && count < limitSize) {
			return false;
		}
		if (count <= 0) {
			return false;
		}
		// Checks the first min(size, 200) items. For example, 50 items with a count of 50 checks
		// all 50.
		for (int i = 0; i < items.size() && i < limitSize; i++) {
			SelectData data = (SelectData) items.get(i);
			if (!data.isSelected()) {
				return false;
			}
		}
		return true;
	}
}
