/*
 * Loads and applies one device's share listing for the PC browser. Used as a Single source, it
 * lists its device's shares on subscription. Used as a consumer, kind 0 applies a listing and any
 * other kind maps a failure to a connection status. Both consumer branches act only while the
 * device is still the last history entry, so a result for a folder the user has already left is
 * dropped.
 */
package app.lan.pcbrowser;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.SingleOnSubscribe;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Objects;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

import app.galravik.ConnectStatus;
import app.galravik.SmbFileInfo;

public final class DirLoadHandler implements Consumer, SingleOnSubscribe {

    public final int kind;

    public final SmbBrowserViewModel viewModel;
    public final SmbFileInfo device;

    public DirLoadHandler(SmbBrowserViewModel viewModel, SmbFileInfo device, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.device = device;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter callback) {
        try {
            callback.onSuccess(viewModel.listShares(device));
        } catch (Exception e) {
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
                if (Objects.equals(viewModel.history.peekLast(), device)) {
                    viewModel.sharesByHost.put(device.url, shares);
                    viewModel.state.setValue(ConnectStatus.success);
                }
                break;
            default:
                Throwable throwable = (Throwable) o;
                if (Objects.equals(viewModel.history.peekLast(), device)) {
                    String msg = throwable.getMessage();
                    MutableLiveData<ConnectStatus> state = viewModel.state;
                    // Auth failures are tested first because jcifs's SmbAuthException is a
                    // subclass of SmbException and would otherwise fall into the generic branch.
                    if (throwable instanceof SmbAuthException) {
                        state.setValue(ConnectStatus.failAuth);
                    } else if ((throwable instanceof SmbException) && msg != null) {
                        if (msg.contains("as many connections as the computer can accept")) {
                            state.setValue(ConnectStatus.failBusy);
                        } else if (msg.contains("Failed to connect")) {
                            state.setValue(ConnectStatus.failConnect);
                        } else {
                            throwable.printStackTrace();
                            state.setValue(ConnectStatus.fail);
                        }
                    } else {
                        throwable.printStackTrace();
                        state.setValue(ConnectStatus.fail);
                    }
                }
                break;
        }
    }
}
