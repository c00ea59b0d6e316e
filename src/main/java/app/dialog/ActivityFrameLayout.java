/*
 * Abstract FrameLayout bound to the Activity it is built with, which also records a version string
 * that subclasses can test through isV1.
 */
package app.dialog;

import android.app.Activity;
import android.widget.FrameLayout;

public abstract class ActivityFrameLayout extends FrameLayout {
    public static final int DEFAULT_FLAGS = 0;
    public final Activity activity;
    public final String version;

    public ActivityFrameLayout(Activity activity, String str) {
        super(activity);
        this.activity = activity;
        this.version = str;
    }

    public final boolean isV1() {
        // Calling equals on the literal keeps a null version from throwing, so a null version
        // yields false.
        return "v1".equals(this.version);
    }
}
