package loader;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import media.Album;
import media.MediaItem;

/**
 * Loads the items of one album (loader id 2, album id in the "album.id" argument): the accepted
 * images and videos, newest first, into the picker's item list.
 */
public class VideoMediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final int LOADER_ID = 2;
    public static final String ARG_ALBUM_ID = "album.id";

    public WeakReference<MediaPickerActivity> contextRef;
    public LoaderManager loaderManager;
    public HashSet mimeTypes;
    /** Results are delivered only while a callback is set. */
    public Callback callback;

    /**
     * Lists the album's items, replacing a load already running.
     */
    public void load(Album album) {
        Bundle args = new Bundle();
        args.putString(ARG_ALBUM_ID, album.id);
        loaderManager.restartLoader(LOADER_ID, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        MediaPickerActivity activity = contextRef.get();
        String albumId = args != null ? args.getString(ARG_ALBUM_ID) : null;
        if (Album.ALL_ID.equals(albumId)) albumId = null;
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION};
        return new CursorLoader(activity, MediaLoaders.CONTENT_URI, projection,
                MediaLoaders.selection(mimeTypes, albumId), MediaLoaders.selectionArgs(mimeTypes, albumId),
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        MediaPickerActivity activity = contextRef.get();
        if (activity == null || callback == null || data == null) return;
        ArrayList<MediaItem> items = new ArrayList<>();
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            items.add(MediaItem.valueOf(data));
        }
        activity.viewModel.items.setValue(items);
        // the buttons count the selected items of the new list
        activity.viewModel.selectedCountData.setValue(activity.viewModel.selectedItems.size());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public interface Callback {
    }
}
