/*
 * Reacts to task events and progress values for the transfer task page, and handles the action
 * click of the connected view. The mode picks the branch: 1 treats each value as a Float progress
 * fraction, and any other mode treats it as a TransEvent. Event handling passes the task's
 * FtpServer from the fragment's SessionService into the TaskViewModel, which then recomputes the
 * state.
 */
package app.transfer.task;

import android.os.RemoteException;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.PercentData;
import app.transfer.ipc.SessionService;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import event.TransEvent;
import model.ConnectState;

/**
 * 任务操作相关事件监听
 */
public final class ActionObserver implements Observer, TransActionView.OnActionClickListener {
    public final StartTaskFragment fragment;
    /**
     * 1 selects progress handling; 0, 2 and every other value fall into the default event branch.
     */
    public final int mode;

    public ActionObserver(StartTaskFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }


    @Override
    public void onChanged(Object o) {
        switch (mode) {
            //会话事件
            default: {
                TransEvent t = (TransEvent) o;
                // Events for any other task id are dropped, so the observer reacts only to the
                // task shown on this page.
                if (fragment.viewModel.taskId != t.taskId) {
                    return;
                }
                // A close event clears the session, so updateState falls back to its no-server
                // states; an open event fetches the task's server only while the state is
                // connecting and is ignored otherwise.
                if (TransEvent.Type.close.equals(t.type)) {
                    //会话关闭
                    fragment.viewModel.setSession(null);
                } else if (TransEvent.Type.open.equals(t.type)) {
                    //刷新session
                    if (ConnectState.connecting.equals(fragment.viewModel.stateLiveData.getValue())) {
                        SessionService remote = fragment.remoteSession;
                        if (remote != null) {
                            try {
                                fragment.viewModel.setSession(remote.getFtpServer(fragment.viewModel.taskId));
                            } catch (RemoteException e) {
                                fragment.logger.error("get task server fail", e);
                            }
                        }
                    }
                }
                break;
            }
            case 1:
                //进度通知
                Float p = (Float) o;
                // Null, zero and negative values, including the initial -1 of the view model,
                // leave the bar unchanged; a fraction is scaled to thousandths, e.g. 0.375 becomes
                // 375 of 1000.
                if (p != null && p > 0) {
                    PercentData data = new PercentData();
                    data.total = 1000L;
                    data.setCurrent(Math.round(p * 1000.0F));
                    ((TransResourceView) fragment.binding.selectFlag).setPercent(data);
                }
                break;
        }
    }

    /**
     * Sends the task id to isEnabled on the SessionService; with no service nothing is sent, and a
     * RemoteException is only logged.
     */
    @Override
    public void onActionClick() {
        //关闭会话
        long id = fragment.viewModel.taskId;
        SessionService remote = fragment.remoteSession;
        try {
            if (null != remote) {
                remote.isEnabled(id);
            }
        } catch (RemoteException e) {
            fragment.logger.error("close session fail", e);
        }
    }
}
