package picker;

/**
 * The MIME types the media picker can accept, named in its "accept_mime" extra by constant name
 * (e.g. "JPEG").
 */
public enum MediaUtils {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    HEIC("image/heic"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    AVI("video/avi");

    public final String mimeTypeName;

    MediaUtils(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public boolean isImage() {
        return mimeTypeName.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeTypeName.startsWith("video/");
    }
}
