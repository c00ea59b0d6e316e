package app.permission;

import dialog.PermissionRequestDialog;

/**
 * Holds only the activity passed in and adds no state of its own.
 */
public final class PermissionHolder implements PermissionRequestDialog.PermissionCallback {
    public final PermissionActivity owner;
    /** The same activity, as the permission dialog's confirm (app.click2.ClickDispatcher 23) reads it. */
    public final PermissionActivity activity;

    public PermissionHolder(PermissionActivity permissionActivity) {
        super();
        owner = permissionActivity;
        activity = permissionActivity;
    }
}
