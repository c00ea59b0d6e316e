package selector;

import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.util.ArrayList;
import java.util.List;

import fileselection.FileSelectionViewModel;

/**
 * The selection of the Android 10 file picker. checkedFiles and selected are the chosen files
 * (the same list as selectedFiles); result receives the confirmed, renumbered list.
 */
public class FileSelectorV10ViewModel extends FileSelectionViewModel {
    public final ArrayList<FileData> checkedFiles = selectedFiles;
    public final ArrayList<FileData> selected = selectedFiles;
    public final MutableLiveData<List<FileData>> result = new MutableLiveData<>();
}
