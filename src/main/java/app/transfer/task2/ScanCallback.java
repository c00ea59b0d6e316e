/*
 * A media scanner client whose callbacks only log: once when the scanner connects, and after each
 * scan with the resulting uri.
 */
package app.transfer.task2;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanCallback implements MediaScannerConnection.MediaScannerConnectionClient {

    @Override
    public void onMediaScannerConnected() {
        TransTaskEndFragment.LOG.info("media scan ready");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // 扫描失败时uri为null
        TransTaskEndFragment.LOG.info("scan -> " + uri);
    }

}
