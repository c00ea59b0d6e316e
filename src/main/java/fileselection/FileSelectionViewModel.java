package fileselection;

import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.util.ArrayList;

/**
 * The files chosen so far on a file picking screen, in the order they were chosen.
 */
public class FileSelectionViewModel extends ViewModel {
    public final ArrayList<FileData> selectedFiles = new ArrayList<>();
}
