package app.files;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// addresses for the app's files, so that other apps (viewers, the installer, WeChat)
 * may be granted to read them.
 */
public final class FileUris {

    private FileUris() {
    }

    /**
     * The authority of the app's FileProvider, declared in the manifest.
     */
    public static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, authority(context), file);
    }
}
