package preview;

import android.net.Uri;

import media.MediaItem;

/**
 * One page of a media preview pager, made from an item of a transfer.
 */
public class PreviewItem extends MediaItem {

    public PreviewItem(long id, String mimeType, Uri uri, long size, long duration) {
        super(id, mimeType, uri, size, duration);
    }
}
