/*
 * Dialog button handler that removes one file from the view model's selection when the positive
 * button is pressed, then republishes the selection size.
 */
package app.fileselect;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;

import java.util.ArrayList;

public final class RemoveFileClickListener implements DialogInterface.OnClickListener {
    public final FileSelectorV10Activity activity;
    public final int position;
    public final FileData file;

    public RemoveFileClickListener(FileSelectorV10Activity activity, int position, FileData file) {
        this.activity = activity;
        this.position = position;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileSelectorV10Activity _this = activity;
        // -1 is DialogInterface.BUTTON_POSITIVE, so negative and neutral presses leave the list
        // untouched.
        if (which == -1) {
            FileSelectorViewModel viewModel = _this.viewModel;
            ArrayList<FileData> list = viewModel.selectedFiles;
            // Both the position and the path are rechecked in case the list changed after the
            // dialog opened. For example, position 2 in a list of size 2, or a different file now
            // at that index, removes nothing.
            if (list.size() > position) {
                FileData removedItem = list.get(position);
                if (removedItem != null && TextUtils.equals(removedItem.getPath(), file.getPath())) {
                    list.remove(position);
                    viewModel.selectedCount.setValue(list.size());
                }
            }
        }
    }
}
