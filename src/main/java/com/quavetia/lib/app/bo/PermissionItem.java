package com.quavetia.lib.app.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission the app asks for, with the reason shown to the user.
 */
public class PermissionItem {
    public String name;
    public String reason;

    public PermissionItem() {
    }

    public PermissionItem(String name, String reason) {
        this.name = name;
        this.reason = reason;
    }

    /** The permission names of the items, in order. */
    public static ArrayList<String> toNames(List<PermissionItem> items) {
        ArrayList<String> names = new ArrayList<>();
        if (items != null) {
            for (PermissionItem item : items) {
                names.add(item.name);
            }
        }
        return names;
    }

    public static List<String> namesOf(List<PermissionItem> items) {
        return toNames(items);
    }
}
