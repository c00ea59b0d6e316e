/*
 * Tracks multi-select in the SMB browser. toggleSelection adds or removes an item by its URL in
 * both the ordered key set and the key-to-item map, keeping the two in step, so the same URL is
 * never held twice. isEnabled reads the mode flag and treats an unset value as off.
 */
package app.lan.pcbrowser;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.galravik.SmbFileInfo;

import java.util.HashMap;
import java.util.LinkedHashSet;

public final class SelectionViewModel extends ViewModel {

    /**
     * 多选状态
     */
    public final MutableLiveData<Boolean> enabled = new MutableLiveData<>(Boolean.FALSE);
    /** The multi-select state under the name the download (app.click.ClickDispatcher 3) uses. */
    public final MutableLiveData<Boolean> selectionMode = enabled;
    /**
     * 保存已经选中的按下顺序
     */
    public final LinkedHashSet<String> selectedKeys = new LinkedHashSet<>();
    /**
     * 保存已选中的项
     */
    public final HashMap<String, SmbFileInfo> selectedItems = new HashMap<>();

    public final void toggleSelection(SmbFileInfo item) {
        var key = item.url;
        if (selectedKeys.contains(key)) {
            // 取消选中
            selectedKeys.remove(key);
            selectedItems.remove(key);
        } else {
            selectedKeys.add(key);
            selectedItems.put(key, item);
        }
    }

    public final boolean isEnabled() {
        var temp = enabled.getValue();
        return Boolean.TRUE.equals(temp);
    }
}
