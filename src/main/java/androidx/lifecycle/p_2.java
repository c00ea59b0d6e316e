package androidx.lifecycle;

import java.io.File;

import app.App;

/**
 * The files of the update packages in the app's update folder: the package of a version code,
 * or (temp) the file its download is written to until it is complete.
 */
public final class p_2 {

    public File a(long versionCode, boolean temp) {
        File dir = App.Holder.INSTANCE.updateDirs.dir;
        return new File(dir, "update-" + versionCode + (temp ? ".apk.tmp" : ".apk"));
    }
}
