package app.lan.pcbrowser;

import androidx.lifecycle.q_2;

import ca.p_2;

import ga.b_2;

import java.util.List;
import java.util.Objects;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

import app.galravik.ConnectStatus;
import app.galravik.SmbFileInfo;

/**
 * Same listing as DirLoader, and b ignores kind. In accept, kind 0 stores the shares and any other
 * kind maps an error to a status.
 */
public final class DirLoadHandler implements b_2, p_2 {

    public final int kind;

    public final SmbBrowserViewModel viewModel;
    public final SmbFileInfo device;

    public DirLoadHandler(SmbBrowserViewModel viewModel, SmbFileInfo device, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.device = device;
    }

    @Override
    public void b(oa.a_2.a_3 callback) {
        try {
            callback.onSuccess(viewModel.listShares(device));
        } catch (Exception e) {
            // A failure after disposal is only logged; onError is not called.
            if (callback.isDisposed()) {
                String msg = "load result fail: " + e.getClass().getSimpleName();
                viewModel.log.debug(msg);
            } else {
                callback.onError(e);
            }
        }
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0:
                List<SmbFileInfo> shares = (List<SmbFileInfo>) o;
                // Stores the result only if this entry is still the top of history; otherwise the
                // list is dropped.
                if (Objects.equals(viewModel.history.peekLast(), device)) {
                    viewModel.sharesByHost.put(device.url, shares);
                    viewModel.state.j(ConnectStatus.success);
                }
                break;
            default:
                Throwable throwable = (Throwable) o;
                // A stale failure is ignored the same way.
                if (Objects.equals(viewModel.history.peekLast(), device)) {
                    String msg = throwable.getMessage();
                    q_2<ConnectStatus> state = viewModel.state;
                    // Same mapping as DirLoader.accept, so the two must stay in step: failAuth,
                    // then failBusy or failConnect by message text, and otherwise fail.
                    if (throwable instanceof SmbAuthException) {
                        state.j(ConnectStatus.failAuth);
                    } else if ((throwable instanceof SmbException) && msg != null) {
                        if (msg.contains("as many connections as the computer can accept")) {
                            state.j(ConnectStatus.failBusy);
                        } else if (msg.contains("Failed to connect")) {
                            state.j(ConnectStatus.failConnect);
                        } else {
                            throwable.printStackTrace();
                            state.j(ConnectStatus.fail);
                        }
                    } else {
                        throwable.printStackTrace();
                        state.j(ConnectStatus.fail);
                    }
                }
                break;
        }
    }
}
