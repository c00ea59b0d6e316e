package app;

import android.os.Environment;

import androidx.appcompat.widget.l_2;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders: the private ones under files/ (set up by TransApplication) and the public
 * place where received files are saved.
 */
public final class App {
    public File rootDir;
    public final UpdateDirs updateDirs = new UpdateDirs();
    public final StorageDirs storageDirs = new StorageDirs();
    /** Session folders: {@code a} the root "ses", {@code b} its "req-ex" for request extras. */
    public final l_2 sessionDirs = new l_2();
    public final SaveStorage storage = new SaveStorage();

    public static final class Holder {
        public static final App INSTANCE = new App();
        public static final App instance = INSTANCE;
    }

    public static final class AppContainerHolder {
        public static final App INSTANCE = Holder.INSTANCE;
    }

    /** The folder of this name under rootDir, made when missing. */
    public File subDir(String name) {
        File dir = new File(rootDir, name);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("无法创建目录: " + dir.getPath());
        }
        return dir;
    }

    public static final class UpdateDirs {
        public File dir;
    }

    /**
     * The public storage that received files go to: each transfer has its own folder, named
     * after the transfer's hash.
     */
    public static final class SaveStorage {
        public final File root = Environment.getExternalStorageDirectory();

        public String getDirName(long hash) {
            return String.format(Locale.US, "Transfer-%d", hash);
        }

        /** The file of this data in Documents/&lt;dir name&gt;; tmp adds ".tmp". */
        public File getFile(long hash, FileData data, boolean tmp) {
            File dir = new File(new File(root, Environment.DIRECTORY_DOCUMENTS), getDirName(hash));
            if (!dir.exists()) dir.mkdirs();
            return new File(dir, data.getName() + (tmp ? ".tmp" : ""));
        }
    }
}
