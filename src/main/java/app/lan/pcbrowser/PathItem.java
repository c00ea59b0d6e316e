/*
 * Factory for path bar entries, built with the host address as its path prefix and holding the
 * fragment.
 */
package app.lan.pcbrowser;

import app.transfer.lanpc.PathHolder;

public final class PathItem extends PathHolder.Factory {

    public final LanPcBrowserFragment fragment;

    public PathItem(LanPcBrowserFragment fragment, String path) {
        super(path);
        this.fragment = fragment;
    }

}
