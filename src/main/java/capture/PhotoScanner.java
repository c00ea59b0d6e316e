package capture;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds one new file to the media store, so it shows up in the albums, and tells the listener when
 * that is done.
 */
public class PhotoScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public final MediaScannerConnection connection;
    public final String path;
    public final Listener listener;

    public PhotoScanner(Context context, String path, Listener listener) {
        this.path = path;
        this.listener = listener;
        this.connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
        if (listener != null) listener.onScanFinish();
    }

    public interface Listener {
        default void onScanFinish() {
        }
    }
}
