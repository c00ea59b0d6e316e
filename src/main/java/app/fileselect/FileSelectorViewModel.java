/*
 * View model for the file selector. selectedFiles is the same list object as the parent's
 * checkedFiles, and selectedCount, which starts at 0, publishes its size; RemoveFileClickListener
 * updates both after a removal.
 */
package app.fileselect;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.util.ArrayList;

import storage.TransResourceDir;
import selector.FileSelectorV10ViewModel;

public final class FileSelectorViewModel extends FileSelectorV10ViewModel {
    public TransResourceDir loader;
    public final ArrayList<FileData> selectedFiles = checkedFiles;

    public final MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);

    static {
        org.bouncycastle.math.ec.a_2.a(FileSelectorViewModel.class.getSimpleName());
    }

    public FileSelectorViewModel() {
        new MutableLiveData<>();
    }
}
