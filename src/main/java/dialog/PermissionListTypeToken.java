/*
 * A Gson type token for List<PermissionItem>, so a JSON array deserializes into typed
 * PermissionItem elements.
 */
package dialog;

import com.google.gson.reflect.TypeToken;

import com.quavetia.lib.app.bo.PermissionItem;

import java.util.List;

/**
 * 权限列表类型
 */
class PermissionListTypeToken extends TypeToken<List<PermissionItem>> {
    public PermissionListTypeToken() {
    }
}
