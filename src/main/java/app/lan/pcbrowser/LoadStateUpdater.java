package app.lan.pcbrowser;

import app.galravik.ConnectStatus;
import app.galravik.SmbFileInfo;

import ga.b_2;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * kind 0 receives the subscription, pushes the entry and marks loading; any other kind stores a
 * finished listing.
 */
public final class LoadStateUpdater implements b_2 {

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
                ea.b_2 disposable = (ea.b_2) o;
                ConcurrentLinkedDeque<SmbFileInfo> strings = viewModel.history;
                // The push comes first, so progress is the new stack depth: root plus one opened
                // folder gives 2.
                strings.addLast(device);
                viewModel.progress.j(strings.size());
                viewModel.state.j(ConnectStatus.loading);
                break;
            default:
                List<SmbFileInfo> shares = (List<SmbFileInfo>) o;
                // Ignores a result for an entry that is no longer on top, as when back was pressed
                // mid-load.
                if (Objects.equals(viewModel.history.peekLast(), device)) {
                    viewModel.sharesByHost.put(device.url, shares);
                    viewModel.state.j(ConnectStatus.success);
                }
                break;
        }
    }
}
