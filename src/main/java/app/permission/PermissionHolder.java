package app.permission;

import dialog.PermissionRequestDialog;

/**
 * Holds only the activity passed in and adds no state of its own.
 */
public final class PermissionHolder implements PermissionRequestDialog.PermissionCallback {
    public final PermissionActivity owner;

    public PermissionHolder(PermissionActivity permissionActivity) {
        super();
        owner = permissionActivity;
    }
}
