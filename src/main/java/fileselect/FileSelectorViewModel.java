/*
 * Holds the file selector's shared state: LiveData for the current path, open folder, selected
 * count and item count, plus the set of selected files, the folder navigation stack and cached
 * folder item counts. Both fragments obtain it from the activity's ViewModelProvider, so they
 * share one instance. listVisibleFiles and countSelected help with listing a folder and counting
 * its selected entries. loadFiles loads a folder on an IO thread and delivers a Boolean on the
 * main thread, and loadSelection fills the selection from a stored transfer task.
 */
package fileselect;

import android.os.Environment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.error.TransException;
import io.reactivex.Single;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import callback.TaskDispatcher;
import app.transfer.net.CallbackDispatcher;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import storage.TransResourceDir;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

// 文件选择界面只要状态在这里即可
public final class FileSelectorViewModel extends ViewModel {
    public static final int defaultFlag;

    public final MutableLiveData<String> currentPath;               // 记录路径
    public final MutableLiveData<FolderDisplay> currentFolder; // 路径当前打开的文件夹
    public final MutableLiveData<Integer> selectedCount;       // 记录已选择文件数
    public final MutableLiveData<Integer> itemCount;           // 记录当前的文件项目数目

    public TransResourceDir fileSource;
    /**
     * Keeps insertion order and no duplicates; its contains checks drive the row check marks and
     * countSelected.
     */
    public final LinkedHashSet<File> selectedFiles;
    /** The selected files in selection order, as a list for the selected-files page. */
    public final List<File> items = new AbstractList<File>() {
        @Override
        public File get(int index) {
            // Copies the whole set on every call. An index outside 0..size-1 throws
            // IndexOutOfBoundsException.
            return new ArrayList<>(selectedFiles).get(index);
        }

        @Override
        public int size() {
            return selectedFiles.size();
        }
    };
    /** The files of the saved selection that loadSelection restored. */
    public final LinkedHashSet<File> saved = new LinkedHashSet<>();
    /**
     * NavPathViewHolder reads its size to decide which breadcrumb rows are gray.
     */
    public final ConcurrentLinkedDeque<FolderDisplay> pathStack; // 记录路径堆栈
    public final File storageRoot;                           // 记录存储根
    /**
     * Row holders read a folder that is absent from this map as 0 items.
     */
    public final ConcurrentHashMap<File, Integer> folderItemCounts; // 记录文件夹下子项数

    public int counter;

    static {
        defaultFlag = 0;
        org.bouncycastle.math.ec.a_2.a(FileSelectorViewModel.class.getSimpleName());
    }

    public FileSelectorViewModel() {
        itemCount = new MutableLiveData<>(0);
        selectedFiles = new LinkedHashSet<>();
        selectedCount = new MutableLiveData<>(0);
        currentPath = new MutableLiveData<>();
        currentFolder = new MutableLiveData<>();
        pathStack = new ConcurrentLinkedDeque<>();
        folderItemCounts = new ConcurrentHashMap<>();
        counter = 0;
        // Read once, when the ViewModel is created. loadSelection resolves relative paths against
        // it, and SelectedFilesFragment replaces it with the storage name in displayed paths.
        storageRoot = Environment.getExternalStorageDirectory();
    }

    // 列出非隐藏的文件和文件夹
    public static ArrayList<File> listVisibleFiles(File folder) {
        // listFiles returns null when the folder is not a directory or cannot be read; that case
        // yields an empty list.
        File[] dirFiles = folder.listFiles();
        ArrayList<File> fileList = new ArrayList<>();
        if (dirFiles != null)
            for (File file : dirFiles) {
                // Null entries and dot-prefixed names such as ".git" are skipped. Any other entry
                // is kept only if it is a directory or a regular file.
                boolean hide = file == null || file.getName().toLowerCase().startsWith(".");
                if (!hide && (file.isDirectory() || file.isFile()))
                    fileList.add(file);
            }
        return fileList;
    }

    // 计算已选项
    public final int countSelected(List<File> files) {
        // For example, files [a, b, c] with selectedFiles {b, z} gives 1.
        int count = 0;
        for (File selected : files)
            if (selectedFiles.contains(selected))
                count++;
        return count;
    }

    public final Single<Boolean> loadFiles(File folderFile) {
        // The create step runs on an IO-scheduler thread, and the steps after it run on the
        // Android main thread.
        Single<List<File>> source = Single.create(new CallbackDispatcher(11, this, folderFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        TaskDispatcher dispatcher = new TaskDispatcher(5, this, folderFile);
        // Any error, whether from the source or from the map step, is turned into FALSE instead of
        // an error signal.
        return source.map(dispatcher).onErrorReturnItem(Boolean.FALSE);
    }

    // 加载已选文件
    public final void loadSelection(long selectTaskGuid) throws TransException {
        // If an exception is thrown before the addAll calls, both sets and selectedCount stay
        // unchanged.
        fileSource = TransResourceDir.open(selectTaskGuid);
        List<FileData> files = fileSource.getFiles();
        ArrayList<File> selectedFiles = new ArrayList<>();
        for (FileData fileData : files) {
            File file;
            // A relative entry is resolved under storageRoot, so "DCIM/a.jpg" becomes
            // storageRoot/DCIM/a.jpg. An absolute entry is used as given.
            if (fileData.isRelative()) file = new File(storageRoot, fileData.getPath());
            else file = new File(fileData.getPath());
            selectedFiles.add(file);
        }
        // 设置数据
        this.selectedFiles.addAll(selectedFiles);
        saved.addAll(selectedFiles);
        // setValue must be called on the main thread. The count is of distinct files, so two
        // entries with the same path count once.
        selectedCount.setValue(this.selectedFiles.size());
    }
}
