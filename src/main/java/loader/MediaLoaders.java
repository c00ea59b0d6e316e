/*
 * Builds a where clause and its arguments for the media-store Files collection; both must get the
 * same mimeTypes and bucketId, because arguments fill placeholders by position: image type, video
 * type, one per MIME type, then the bucket. Example: two MIME types and bucket "X" give five
 * placeholders filled by both media types, both MIME names and "X".
 */
package loader;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;

import picker.MediaUtils;

/**
 * The media-store query both picker loaders share: image and video rows of the accepted MIME
 * types, optionally of one bucket. Values go in as arguments.
 */
final class MediaLoaders {
    static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");

    static String selection(HashSet mimeTypes, String bucketId) {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=? OR ")
                .append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?) AND ")
                .append(MediaStore.MediaColumns.SIZE).append(">0");
        if (mimeTypes != null && !mimeTypes.isEmpty()) {
            sb.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append(" IN (");
            for (int i = 0; i < mimeTypes.size(); i++) sb.append(i > 0 ? ",?" : "?");
            sb.append(")");
        }
        if (bucketId != null) sb.append(" AND bucket_id=?");
        return sb.toString();
    }

    static String[] selectionArgs(HashSet mimeTypes, String bucketId) {
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        if (mimeTypes != null) {
            // Every entry must be a picker.MediaUtils, or the cast throws ClassCastException; a
            // null or empty set adds neither placeholders nor arguments.
            for (Object type : mimeTypes) args.add(((MediaUtils) type).mimeTypeName);
        }
        if (bucketId != null) args.add(bucketId);
        return args.toArray(new String[0]);
    }
}
