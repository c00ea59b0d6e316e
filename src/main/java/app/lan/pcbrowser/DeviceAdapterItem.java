/*
 * Row factory for the file list that keeps a reference to the browsing fragment.
 */
package app.lan.pcbrowser;

import app.transfer.lanpc.LanFileHolder;

public final class DeviceAdapterItem extends LanFileHolder.LanFileHolderFactory {

    public DeviceAdapterItem(LanPcBrowserFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final LanPcBrowserFragment fragment;

}
