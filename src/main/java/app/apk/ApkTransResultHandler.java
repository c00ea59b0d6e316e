/*
 * Bridges an observed result code and a deferred action back to the transfer activity: a changed
 * code becomes the activity result and finishes it, while run dismisses the activity's settings.
 */
package app.apk;

import androidx.lifecycle.Observer;

import io.reactivex.functions.Action;

import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

public final class ApkTransResultHandler implements Observer<Integer>, Action {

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
        activity.settings.dismiss();
    }
}
