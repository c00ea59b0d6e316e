/*
 * Serves two roles for the SMS display activity. As an Rx Action it dismisses the saving dialog.
 * As a LiveData observer it reloads the adapter from the view model's items and shows the selected
 * count on the save button.
 */
package app.transfer.smssave;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;

import io.reactivex.functions.Action;

import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

public final class SaveProgressObserver implements Action, Observer {
    public final TransSmsDisplayActivity activity;

    public SaveProgressObserver(TransSmsDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.savingDialog.dismiss();
    }

    @Override
    public void onChanged(Object o) {
        // The adapter gets a read-only view of the view model's item list.
        activity.adapter.setItems(Collections.unmodifiableList(activity.viewModel.items));
        TextView saveButton = (AppCompatTextView) activity.binding.saveButton;
        Integer count = activity.viewModel.selectedCount.getValue();
        // selectedCount starts at 0 in SmsListViewModel, so this throws only if null has been
        // posted to it.
        Objects.requireNonNull(count);
        saveButton.setText(String.format(Locale.US,
                "保存到文件（共%d条）",
                count.intValue()));
    }
}
