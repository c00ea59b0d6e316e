package upgrade;

import android.widget.Toast;

import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.wykc.R;

import java.io.IOException;

import io.reactivex.functions.Consumer;

/**
 * The update could not be had (no update, no file, or the download failed): says why in a toast.
 */
public final class UpdateErrorConsumer implements Consumer<Throwable> {

    public final UpdateActivity activity;

    public UpdateErrorConsumer(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        activity.log.warn("update failed", throwable);
        String message = throwable.getMessage();
        // a failed download or write (blockingGet wraps it) says the app's own words, not the raw error
        if (message == null || throwable instanceof IOException || throwable.getCause() instanceof IOException) {
            message = activity.getString(R.string.tip_update_failed);
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
