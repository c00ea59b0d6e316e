/*
 * Holds one media-store row as id, MIME type, content uri, size and duration, built from a cursor
 * by valueOf or rebuilt from a Parcel; identity is the content uri alone.
 */
package media;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One image or video of the device's media store, as the media picker lists and returns it.
 */
public class MediaItem implements Parcelable, mediabo.PickerMedia {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    /** Length of a video in milliseconds; 0 for images. */
    public final long duration;

    public MediaItem(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        Uri contentUri;
        // The collection is picked by MIME prefix: "image/jpeg" with id 42 gives the external
        // Images uri ending in /42, while a null or other type falls back to the external Files
        // uri.
        if (mimeType != null && mimeType.startsWith("image/")) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType != null && mimeType.startsWith("video/")) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
    }

    /**
     * An item whose content uri is already known.
     */
    protected MediaItem(long id, String mimeType, Uri uri, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: id, mime type, uri, size,
     * duration; changing one side means changing the other.
     */
    protected MediaItem(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
        duration = in.readLong();
    }

    /**
     * Reads the row at the cursor's position: _id, mime_type, _size and duration.
     */
    public static MediaItem valueOf(Cursor cursor) {
        // getColumnIndex returns -1 when a projection has no duration column, as the album
        // loader's has none, giving 0; the other three columns are required and throw when
        // missing.
        int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        return new MediaItem(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                durationIndex >= 0 ? cursor.getLong(durationIndex) : 0L);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, flags);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds items through the Parcel constructor when they are read back from a Parcel.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /** Two items are the same media when they have the same content uri. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        // uri must be non-null here and in hashCode; two items with equal uris match even if their
        // size or duration differ.
        return uri.equals(((MediaItem) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
