/*
 * Lists a device's shares as a Single source and, as an error consumer, turns a failed folder open
 * into a connection status. Each failure is logged with the folder URL, but the status changes
 * only while that folder is still the last history entry. The mapping matches DirLoadHandler's
 * error branch: auth failure, server at its connection limit, unreachable host, or generic
 * failure.
 */
package app.lan.pcbrowser;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.SingleOnSubscribe;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

import app.galravik.ConnectStatus;
import app.galravik.SmbFileInfo;

public final class DirLoader implements SingleOnSubscribe, Consumer {

    public final SmbBrowserViewModel viewModel;
    public final SmbFileInfo device;

    public DirLoader(SmbBrowserViewModel viewModel, SmbFileInfo device) {
        this.viewModel = viewModel;
        this.device = device;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter callback) {
        try {
            callback.onSuccess(viewModel.listShares(device));
        } catch (Exception e) {
            // A failure that arrives after the subscriber disposed is logged rather than emitted.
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
        Throwable throwable = (Throwable) o;
        SmbFileInfo tmpDev = device;
        SmbBrowserViewModel tmpModel = viewModel;
        tmpModel.log.debug("open dir fail: " + tmpDev.url);
        // A late failure for a folder the user has already left leaves the state untouched.
        if (Objects.equals(tmpModel.history.peekLast(), tmpDev)) {
            String msg = throwable.getMessage();
            MutableLiveData<ConnectStatus> state = tmpModel.state;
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
    }
}
