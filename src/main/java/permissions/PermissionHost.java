package permissions;

import android.app.Activity;

/**
 * The activity that asks the system for permissions and gets the answer in its
 * onRequestPermissionsResult (app.permission.PermissionActivity takes request code 2222).
 */
public final class PermissionHost {

    public final Activity activity;

    public PermissionHost(Activity activity) {
        this.activity = activity;
    }
}
