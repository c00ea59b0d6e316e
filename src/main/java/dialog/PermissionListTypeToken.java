package dialog;

import b5.a_2;

import com.quavetia.lib.app.bo.PermissionItem;

import java.util.List;

/**
 * 权限列表类型
 */
class PermissionListTypeToken extends a_2<List<PermissionItem>> {
    /**
     * Subclassing records List<PermissionItem> in the class signature for runtime parsing.
     */
    public PermissionListTypeToken() {
    }
}
