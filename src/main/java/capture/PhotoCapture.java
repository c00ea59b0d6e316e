package capture;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One photo to take with the camera app: the file it is written to (through the FileProvider
 * authority of its options) and, once created, that file's path.
 */
public class PhotoCapture {
    public final Options options;
    public String photoPath;

    public PhotoCapture(Options options) {
        this.options = options;
    }

    /**
     * A new, empty JPEG file named by the time, in the app's Pictures folder (or the options'
     * sub-folder of it).
     */
    public File createImageFile(Context context) throws IOException {
        String name = String.format("JPEG_%s.jpg", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (options.directory != null) dir = new File(dir, options.directory);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("mk dir fail: " + dir.getPath());
        File file = new File(dir, name);
        if (!file.createNewFile()) throw new IOException("create file fail: " + file.getPath());
        return file;
    }

    /**
     * Where captured photos go: the FileProvider authority that shares them with the camera app
     * and an optional sub-folder.
     */
    public static class Options implements Parcelable {
        public final String authority;
        public final String directory;

        public Options(String authority, String directory) {
            this.authority = authority;
            this.directory = directory;
        }

        protected Options(Parcel in) {
            authority = in.readString();
            directory = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(authority);
            dest.writeString(directory);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel in) {
                return new Options(in);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };
    }
}
