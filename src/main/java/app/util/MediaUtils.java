package app.util;

/**
 * Tells media kinds apart by mime type.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isGif(String mimeType) {
        return "image/gif".equals(mimeType);
    }
}
