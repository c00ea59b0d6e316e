/*
 * Serves as the pager's host and exposes the preview fragment, whose view model the adapter reads
 * when binding pages.
 */
package app.media.display;

public final class PagerHostAdapter implements MediaPagerAdapter.MediaPagerHost {
    public final MediaInstallPreviewFragment owner;

    public PagerHostAdapter(MediaInstallPreviewFragment owner) {
        this.owner = owner;
    }

}
