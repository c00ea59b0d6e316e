/*
 * Connects the PC browser's load state to its UI and to the login form. As a LiveData observer of
 * the view model's state, it shows one of the loading, login or load-failure panels, or on success
 * hides them all and fills the file list. As the login widget's callback, it stores the typed
 * credentials, applies them to the view model and reloads the folder on top of the navigation
 * history. As an Rx error consumer, it logs that opening the device failed.
 */
package app.lan.pcbrowser;

import android.view.View;

import androidx.lifecycle.Observer;

import app.galravik.ConnectStatus;
import app.galravik.HostInfo;
import app.galravik.SmbFileInfo;

import app.transfer.callback.CallbackHandler;

import app.click3.CallbackDispatcher;

import app.transfer.net.LanCallback;

import app.auth.AuthRepository;

import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;

import io.reactivex.functions.Consumer;

public final class AuthLoadListener implements Consumer, LanAuthWidget.AuthCallback, Observer {
    public final LanPcBrowserFragment fragment;

    public AuthLoadListener(LanPcBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        // Only four statuses are checked below, so any other status, such as failBusy or fail,
        // leaves the panels as they were.
        ConnectStatus status = (ConnectStatus) o;
        fragment.logger.info("load status: " + status);
        if (ConnectStatus.success.equals(status)) {
            // Success hides every overlay panel and refills the list with the view model's current
            // items.
            fragment.fileAdapter.setData(fragment.viewModel.currentItems());
            fragment.binding.loadingLayout.setVisibility(View.GONE);
            fragment.binding.authWidget.setVisibility(View.GONE);
            fragment.binding.loadFailLayout.setVisibility(View.GONE);
        } else if (ConnectStatus.loading.equals(status)) {
            fragment.binding.loadingLayout.setVisibility(View.VISIBLE);
            fragment.binding.authWidget.setVisibility(View.GONE);
            fragment.binding.loadFailLayout.setVisibility(View.GONE);
        } else if (ConnectStatus.failAuth.equals(status)) {
            fragment.binding.loadingLayout.setVisibility(View.GONE);
            fragment.binding.authWidget.setVisibility(View.VISIBLE);
            fragment.binding.loadFailLayout.setVisibility(View.GONE);

            // The login panel is prefilled with any credentials stored under the session's name;
            // with none stored, both fields get null. The action tip is cleared each time.
            LanPcAuth pcAuth = AuthRepository.getAuth(fragment.viewModel.currentSession.name);
            String name = null;
            if (pcAuth != null) {
                name = pcAuth.getName();
            }
            String pwd = null;
            if (pcAuth != null) {
                pwd = pcAuth.getPwd();
            }
            // The stored password itself is never written to the log.
            fragment.logger.debug("init value, name: %s, pwd: %s", name, pwd != null ? "***" : null);
            fragment.binding.authWidget.fillCredentials(name, pwd);
            fragment.binding.authWidget.setActionTip(null);

        } else if (ConnectStatus.failConnect.equals(status)) {
            fragment.binding.loadingLayout.setVisibility(View.GONE);
            fragment.binding.authWidget.setVisibility(View.GONE);
            fragment.binding.loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAuth(String name, String pwd) {
        // Credentials are saved only when a session is set; the reload below still runs without
        // one.
        HostInfo hostInfo = fragment.viewModel.currentSession;
        if (hostInfo != null) {
            fragment.viewModel.applyAuth(AuthRepository.saveAuth(hostInfo.name, name, pwd));
        }

        SmbBrowserViewModel viewModel = fragment.viewModel;
        // The last history entry is the folder being shown; an empty history leaves nothing to
        // reload.
        SmbFileInfo deviceInfo = viewModel.history.peekLast();
        if (deviceInfo != null) {
            // Reload the current directory with the new credentials.
            io.reactivex.Single single = io.reactivex.Single.create(new DirLoadHandler(viewModel, deviceInfo, 1))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            // The listing runs on an I/O thread and its result is observed on the main thread,
            // where the LiveData setValue calls in the handlers below must run.
            CallbackHandler callbackHandler = new CallbackHandler(viewModel, 4);
            io.reactivex.internal.operators.single.SingleDoOnSubscribe withCallback = new io.reactivex.internal.operators.single.SingleDoOnSubscribe<>(single, callbackHandler);
            // Kind 1 takes the success branch, which stores the listing only if this folder is
            // still last in history; unlike kind 0, it pushes no history entry, so a reload does
            // not lengthen the path bar.
            LoadStateUpdater successHandler = new LoadStateUpdater(viewModel, deviceInfo, 1);
            io.reactivex.internal.operators.single.SingleDoOnSuccess withSuccess = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(withCallback, successHandler);
            // Kind 2 takes the error branch, which turns the failure into a status; a wrong
            // password again yields failAuth and brings the login panel back.
            DirLoadHandler errorHandler = new DirLoadHandler(viewModel, deviceInfo, 2);
            io.reactivex.internal.operators.single.SingleDoOnError withError = new io.reactivex.internal.operators.single.SingleDoOnError<>(withSuccess, errorHandler);
            LanCallback lanCallback = new LanCallback(6);
            // onErrorReturnItem(-1) turns any error still in the chain into the item -1, so the
            // final consumer receives it as a normal value.
            new io.reactivex.internal.operators.single.SingleMap<>(withError, lanCallback).onErrorReturnItem(-1).subscribe(new CallbackDispatcher(viewModel, 7), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING);
        }
    }

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        // The throwable itself is not logged, only the fact that opening failed.
        fragment.logger.info("open device fail");
    }
}
