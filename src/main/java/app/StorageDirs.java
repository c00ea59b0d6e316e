package app;

import java.io.File;

/**
 * The app's transfer folders under files/trans: the resources being edited ("edit") and the
 * tasks ("task").
 */
public final class StorageDirs {
    public File root;
    public File resourceDir;
    /** The root of the task folders (the only field for it). */
    public File taskDir;

    /** The folder of this name under root, made when missing. */
    public File subDir(String name) {
        File dir = new File(root, name);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("无法创建目录: " + dir.getPath());
        }
        return dir;
    }
}
