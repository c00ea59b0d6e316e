/*
 * Tracks the SessionService handed out by the shared UserLimitViewModel and uses it to fetch the
 * FtpServer for the page's task; as an action listener it stops a pending transfer.
 */
package app.transfer.task;

import android.os.RemoteException;

import androidx.lifecycle.Observer;

import app.transfer.ipc.SessionService;
import com.quavetia.app.transfer.widget.TransActionView;

/**
 * 会话服务变化监听
 */
public final class SessionObserver implements Observer<SessionService>, TransActionView.OnActionClickListener {
    public final StartTaskFragment fragment;

    public SessionObserver(StartTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(SessionService sessionService) {
        // Stored even when null, so startTransfer and stopTransfer see a cleared service, while
        // the view model keeps its last FtpServer.
        fragment.remoteSession = sessionService;
        //为任务提供ftpSession
        SessionService remote = sessionService;
        if (null != remote) {
            try {
                fragment.viewModel.setSession(remote.getFtpServer(fragment.viewModel.taskId));
            } catch (RemoteException e) {
                fragment.logger.error("get task server fail", e);
            }
        }
    }

    @Override
    public void onActionClick() {
        fragment.stopTransfer();
    }
}
