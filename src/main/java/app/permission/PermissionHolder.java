/*
 * Binds a PermissionActivity to the permission dialog's callback: owner and activity hold the same
 * instance, and the inherited host field gets a PermissionHost wrapping it.
 */
package app.permission;

import dialog.PermissionRequestDialog;
import permissions.DialogPermissionCallback;
import permissions.PermissionHost;

public final class PermissionHolder extends DialogPermissionCallback implements PermissionRequestDialog.PermissionCallback {
    public final PermissionActivity owner;
    /** The same activity, as the permission dialog's cancel (app.click2.ClickDispatcher 23) reads it. */
    public final PermissionActivity activity;

    public PermissionHolder(PermissionActivity permissionActivity) {
        super();
        owner = permissionActivity;
        activity = permissionActivity;
        host = new PermissionHost(permissionActivity);
    }
}
