/*
 * Queries the shared media-store selection with no bucket filter, newest modified first.
 * onLoadFinished then folds the rows into one album row per bucket behind an "all" row and swaps
 * that cursor into the activity's album adapter. contextRef, mimeTypes and callback must be set
 * before the loader runs, and a finished load is dropped once the weakly held activity is gone.
 */
package loader;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import media.Album;
import media.MediaItem;

/**
 * Loads the albums of the picker (loader id 1): every media-store bucket holding accepted images
 * or videos, after an "all" album, as the album list's cursor. The first album is selected when
 * none is yet.
 */
public class ImageMediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    public WeakReference<MediaPickerActivity> contextRef;
    public LoaderManager loaderManager;
    public HashSet mimeTypes;
    /** Results are delivered only while a callback is set. */
    public Callback callback;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        MediaPickerActivity activity = contextRef.get();
        // The bucket columns are read in onLoadFinished; there is no duration column, so
        // MediaItem.valueOf gives each item a duration of 0.
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, "bucket_id", "bucket_display_name"};
        return new CursorLoader(activity, MediaLoaders.CONTENT_URI, projection,
                MediaLoaders.selection(mimeTypes, null), MediaLoaders.selectionArgs(mimeTypes, null),
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        MediaPickerActivity activity = contextRef.get();
        if (activity == null || callback == null || data == null) return;

        // one row per bucket, in the order of their newest item
        LinkedHashMap<String, Object[]> buckets = new LinkedHashMap<>();
        // Rows arrive newest first, so the first row's uri becomes the cover of the all album,
        // just as each bucket's first row becomes its cover.
        Uri allCover = null;
        long allCount = 0;
        // Rewinds before reading, so a cursor that was already walked is read from its first row
        // again.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            MediaItem item = MediaItem.valueOf(data);
            String bucketId = data.getString(data.getColumnIndexOrThrow("bucket_id"));
            String bucketName = data.getString(data.getColumnIndexOrThrow("bucket_display_name"));
            if (allCover == null) allCover = item.uri;
            allCount++;
            Object[] row = buckets.get(bucketId);
            if (row == null) {
                // Row layout is bucket id, name, cover uri, item count; e.g. rows in buckets A, B,
                // A give A a count of 2 with the first row's cover, B a count of 1, and an all
                // count of 3.
                buckets.put(bucketId, new Object[]{bucketId, bucketName, item.uri.toString(), 1L});
            } else {
                row[3] = (Long) row[3] + 1;
            }
        }

        MatrixCursor albums = new MatrixCursor(new String[]{"_id", Album.COLUMN_ID, Album.COLUMN_NAME,
                Album.COLUMN_URI, Album.COLUMN_COUNT});
        long rowId = 0;
        // The all row uses Album.ALL_ID, which VideoMediaLoader turns into no bucket filter; with
        // no media its cover is null, which Album.valueOf reads as Uri.EMPTY, and its count is 0.
        albums.addRow(new Object[]{rowId++, Album.ALL_ID, "全部", allCover != null ? allCover.toString() : null, allCount});
        for (Map.Entry<String, Object[]> entry : buckets.entrySet()) {
            Object[] row = entry.getValue();
            albums.addRow(new Object[]{rowId++, row[0], row[1], row[2], row[3]});
        }

        activity.albumAdapter.swapCursor(albums);
        // moveToFirst lands on the all row, which is always present, so a first load selects the
        // all album at position 0.
        if (activity.viewModel.currentAlbum.getValue() == null && albums.moveToFirst()) {
            activity.viewModel.selectAlbum(0, Album.valueOf(albums));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        MediaPickerActivity activity = contextRef != null ? contextRef.get() : null;
        if (activity != null && activity.albumAdapter != null) activity.albumAdapter.swapCursor(null);
    }

    public interface Callback {
    }
}
