package app.apk;

import androidx.lifecycle.Observer;

import app.task.Task;

import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

/**
 * When it observes a result code, it passes that code to setResult and then finishes the activity.
 */
public final class ApkTransResultHandler implements Observer<Integer>, Task {

    private final ApkTransActivity activity;

    public ApkTransResultHandler(ApkTransActivity transActivity) {
        activity = transActivity;
    }

    @Override
    public void onChanged(Integer resultCode) {
        activity.setResult(resultCode);
        activity.finish();
    }

    @Override
    public void run() {
        activity.settings.e0(false,false);
    }
}
