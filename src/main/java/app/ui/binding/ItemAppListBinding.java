/*
 * Keeps the views of one installed-app row in final fields that the constructor sets once. Every
 * child is typed View, both as a parameter and as a field, so nothing here checks what widget each
 * one is. A caller that sets text or an image must cast first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Views of item_app_list: an installed app with its icon, name, size, version and selection tick.
 */
public final class ItemAppListBinding {
    public final RelativeLayout root;
    public final View appIcon;
    public final View appIconLayout;
    public final View appName;
    public final View appPackageSize;
    public final View appVersionName;
    public final View checkView;

    public ItemAppListBinding(RelativeLayout root, View appIcon, View appIconLayout, View appName,
                              View appPackageSize, View appVersionName, View checkView) {
        this.root = root;
        this.appIcon = appIcon;
        this.appIconLayout = appIconLayout;
        this.appName = appName;
        this.appPackageSize = appPackageSize;
        this.appVersionName = appVersionName;
        this.checkView = checkView;
    }
}
