/*
 * Backs a cursor-driven album list, one row per album. The constructor resolves the thumbnail size
 * and the theme placeholder once, and every row reuses them. newView inflates a bare row. bindView
 * turns the cursor's current row into an Album, fills the name and the media count, and asks the
 * shared image engine to load the cover. getItem returns the same Album conversion, so callers get
 * albums rather than cursors.
 */
package album;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.widget.RoundedRectangleImageView;

import media.Album;

import picker.PickerGlobals;

import views.ViewFinder;

import java.util.Locale;

public final class AlbumListAdapter extends CursorAdapter {
    public final int thumbnailSize;
    public final Drawable placeholder;

    public AlbumListAdapter(Context context) {
        // Starts with no cursor and with auto-requery off, so rows appear only after a cursor is
        // supplied later.
        super(context, null, false);
        // grid size
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.media_grid_size);
        // placeholder
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.album_thumbnail_placeholder});
        // If the theme does not define the attribute, getDrawable returns null and rows are bound
        // with a null placeholder.
        placeholder = ta.getDrawable(0);
        // The TypedArray must be recycled, so the drawable is read out before this call.
        ta.recycle();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.valueOf(cursor);
        // id follows whichever lookup is in progress, so the exception below names the first
        // missing view; for example, if the cover is found but the count view is not, id is
        // album_media_count.
        int id = R.id.album_cover;
        RoundedRectangleImageView cover = (RoundedRectangleImageView) ViewFinder.findChildById(view, R.id.album_cover);
        if (cover != null) {
            id = R.id.album_media_count;
            TextView mediaCount = (AppCompatTextView) ViewFinder.findChildById(view, R.id.album_media_count);
            if (mediaCount != null) {
                id = R.id.album_name;
                TextView albumName = (AppCompatTextView) ViewFinder.findChildById(view, R.id.album_name);
                if (albumName != null) {
                    RelativeLayout root = (RelativeLayout) view;
                    String name;
                    // The all-albums row gets a fixed label instead of a display name from the
                    // media store.
                    if (Album.ALL_ID.equals(album.id)) {
                        name = "全部";
                    } else {
                        name = album.displayName;
                    }
                    albumName.setText(name);
                    // Locale.US keeps the digits ASCII whatever the device locale is, and the
                    // count is boxed to match %d.
                    mediaCount.setText(String.format(Locale.US, "\uff08%d\uff09", Long.valueOf(album.count)));
                    PickerGlobals.imageEngine.loadThumbnail(context, thumbnailSize, placeholder, cover, album.coverUri);
                    return;
                }
            }
        }
        // Reached only when one of the three nested lookups returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.item_album_list, parent, false);
    }

    @Override
    public Album getItem(int position) {
        // super.getItem returns the cursor moved to that row, so Album.valueOf reads that row;
        // anything else yields null.
        Object item = super.getItem(position);
        if (item instanceof Cursor) {
            return Album.valueOf((Cursor) item);
        }
        return null;
    }
}
