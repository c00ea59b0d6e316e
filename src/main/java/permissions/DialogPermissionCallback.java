package permissions;

import dialog.PermissionRequestDialog;

/**
 * The callback of a permission dialog as its confirm (app.click.ClickDispatcher 27) reads it: the
 * {@link #host} is asked for the listed permissions. The app creates its subclass
 * app.permission.PermissionHolder, which sets the host.
 */
public class DialogPermissionCallback implements PermissionRequestDialog.PermissionCallback {

    public PermissionHost host;
}
