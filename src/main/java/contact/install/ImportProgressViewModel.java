/*
 * Holds the state of a running import for screens that share it through the activity.
 * updateProgress is called once per item and finishWithMessage is called at the end.
 * ImportingDialogFragment observes percent and cancelable and resets every field when it is
 * dismissed.
 */
package contact.install;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.ImportProgress;

public final class ImportProgressViewModel extends ViewModel {
	public final MutableLiveData<Boolean> isShowing = new MutableLiveData<>(false);
	public final MutableLiveData<Boolean> cancelable = new MutableLiveData<>(false);
	public final MutableLiveData<String> message = new MutableLiveData<>();
	public int total = 0;
	public final MutableLiveData<Integer> percent = new MutableLiveData<>(0);
	public final MutableLiveData<String> statusText = new MutableLiveData<>();
	public int failCount = 0;

	public final void finishWithMessage(String message) {
		// Setting cancelable to true is what the dialog observes, and onResume reads it to let the
		// user close the dialog.
		cancelable.setValue(true);
		this.message.setValue(message);
	}

	public final void updateProgress(ImportProgress<?> progress) {
		total = progress.getTotal();
		statusText.setValue(progress.getMessage());
		// percent stores the one-based position rather than a ratio; index 4 of total 10 stores 5.
		percent.setValue(progress.getIndex() + 1);
		if (!progress.isSuccess()) {
			failCount += 1;
		}
	}
}
