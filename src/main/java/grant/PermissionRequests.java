package grant;

import androidx.core.app.ActivityCompat;

import permissions.PermissionHost;

/**
 * Asks the system for permissions on behalf of a host activity; the answer comes to the
 * activity's onRequestPermissionsResult under the given request code.
 */
public final class PermissionRequests {

    private PermissionRequests() {
    }

    public static void request(int requestCode, PermissionHost host, String[] permissions) {
        ActivityCompat.requestPermissions(host.activity, permissions, requestCode);
    }
}
