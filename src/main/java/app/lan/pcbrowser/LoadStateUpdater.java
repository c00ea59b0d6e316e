/*
 * Consumer for a folder load. Kind 0 runs when the load is subscribed and opens the folder in
 * navigation; any other kind stores the listing on success.
 */
package app.lan.pcbrowser;

import app.galravik.ConnectStatus;
import app.galravik.SmbFileInfo;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedDeque;

public final class LoadStateUpdater implements Consumer {

    public final int kind;
    public final SmbBrowserViewModel viewModel;
    public final SmbFileInfo device;

    public LoadStateUpdater(SmbBrowserViewModel viewModel, SmbFileInfo device, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.device = device;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0:
                io.reactivex.disposables.Disposable disposable = (io.reactivex.disposables.Disposable) o;
                ConcurrentLinkedDeque<SmbFileInfo> strings = viewModel.history;
                // Pushing the folder makes it the current one. progress gets the new size, so 2
                // becomes 3 and the path bar scrolls to position 2, and the state shows the
                // loading panel.
                strings.addLast(device);
                viewModel.progress.setValue(strings.size());
                viewModel.state.setValue(ConnectStatus.loading);
                break;
            default:
                List<SmbFileInfo> shares = (List<SmbFileInfo>) o;
                // The listing is kept only if the folder is still on top, so a late result for a
                // folder left by back is discarded.
                if (Objects.equals(viewModel.history.peekLast(), device)) {
                    viewModel.sharesByHost.put(device.url, shares);
                    viewModel.state.setValue(ConnectStatus.success);
                }
                break;
        }
    }
}
