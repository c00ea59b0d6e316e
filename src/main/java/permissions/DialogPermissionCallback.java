package permissions;

import dialog.PermissionRequestDialog;

/**
 * The callback of a permission dialog: confirming it (app.click.ClickDispatcher 27) asks the
 * {@link #host} for the listed permissions.
 */
public final class DialogPermissionCallback implements PermissionRequestDialog.PermissionCallback {

    public final PermissionHost host;

    public DialogPermissionCallback(PermissionHost host) {
        this.host = host;
    }
}
