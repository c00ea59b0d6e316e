/*
 * Sets the light status bar flag on an activity's decor view while keeping every other system UI
 * flag, and returns whether a decor view was present.
 */
package app.util;

import android.app.Activity;
import android.view.View;

public final class LightStatusBar {

    public static boolean setLightStatusBar(Activity activity) {
        var bool = false;
        var window = activity.getWindow();
        var decorView = window.getDecorView();
        if (decorView != null) {
            var originFlag = window.getDecorView().getSystemUiVisibility();
            var nextFlag = originFlag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // setSystemUiVisibility is called only when the flag is not already set.
            if (window.getDecorView().getSystemUiVisibility() != nextFlag) {
                window.getDecorView().setSystemUiVisibility(nextFlag);
            }
            bool = true;
        }
        return bool;
    }
}
