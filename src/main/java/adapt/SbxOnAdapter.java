package adapt;

import android.app.Activity;
import android.util.DisplayMetrics;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;

/**
 * Before an activity is adapted, takes the screen size from the activity's current display, so
 * that a rotation or a window resize adapts to the size the activity really has.
 */
public final class SbxOnAdapter implements onAdaptListener {
    @Override
    public void onAdaptBefore(Object target, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        AutoSizeConfig.getInstance()
                .setScreenWidth(metrics.widthPixels)
                .setScreenHeight(metrics.heightPixels);
    }

    @Override
    public void onAdaptAfter(Object target, Activity activity) {
    }
}
