package app.filetype;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * File kinds told apart by extension: pictures and videos, the ones a thumbnail can be made of.
 */
public final class FileTypes {

    public static final HashSet<String> imageExtensions = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));

    public static final HashSet<String> videoExtensions = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts"));

    /**
     * Extensions besides pictures whose files get a thumbnail: videos, by their first frame.
     */
    public static final HashSet<String> THUMBNAIL_EXTENSIONS = videoExtensions;

    /**
     * Every extension known here.
     */
    public static final HashSet<String> TYPE_SET = new HashSet<>();

    static {
        TYPE_SET.addAll(imageExtensions);
        TYPE_SET.addAll(videoExtensions);
    }

    private FileTypes() {
    }

    /**
     * Whether a file name, or a bare extension, names a picture. Case does not matter.
     */
    public static boolean isImage(String nameOrExtension) {
        if (nameOrExtension == null) {
            return false;
        }
        int dot = nameOrExtension.lastIndexOf('.');
        String ext = dot >= 0 ? nameOrExtension.substring(dot + 1) : nameOrExtension;
        return imageExtensions.contains(ext.toLowerCase(Locale.ROOT));
    }

    /**
     * Whether a file with this extension gets a picture thumbnail.
     */
    public static boolean hasThumbnail(String extension) {
        return isImage(extension);
    }
}
