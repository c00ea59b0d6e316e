package container;

import android.os.Environment;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.io.File;

import app.App;

/**
 * The app's file places seen from a session: where a request's extra data is received
 * ({@link #files}) and where a file of a transfer lies on this phone ({@link #fileStore}).
 */
public final class AppContainer {
    public final RequestFiles files = new RequestFiles();
    public final FileStore fileStore = new FileStore();

    public static final class Holder {
        public static final AppContainer INSTANCE = new AppContainer();
    }

    /** The extra data of session requests, in the session's "req-ex" folder. */
    public static final class RequestFiles {
        /** The file of this request's extra data; tmp gives the one being received. */
        public File getFile(Request request, boolean tmp) {
            File dir = (File) App.Holder.INSTANCE.sessionDirs.b;
            return new File(dir, request.rid + (tmp ? ".tmp" : ".ex"));
        }
    }

    /** The files on this phone's shared storage. */
    public static final class FileStore {
        /** The local file of a file entry: a relative path is taken from the shared storage. */
        public File getLocalFile(FileData data) {
            if (data.isRelative()) {
                return new File(Environment.getExternalStorageDirectory(), data.getPath());
            }
            return new File(data.getPath());
        }
    }
}
