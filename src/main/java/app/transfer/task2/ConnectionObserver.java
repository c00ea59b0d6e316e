/*
 * Links a transfer-end fragment to its network session. As a LiveData observer, onChanged either
 * binds an incoming TransSession to the fragment's TaskViewModel or shows state text on the
 * resource view, depending on type. As an action listener, onActionClick detaches the current
 * session and closes its channel.
 */
package app.transfer.task2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import app.transfer.net.TransSession;

import java.util.Objects;

public final class ConnectionObserver implements
  TransActionView.OnActionClickListener,
  Observer {

  /**
   * Selects the onChanged branch: 1 expects a TransStateText for the resource view, and every
   * other value treats the change as a session update.
   */
  public final int type;

  public final TransTaskEndFragment fragment;

  public ConnectionObserver(TransTaskEndFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final void onActionClick() {
    // Nothing is torn down unless the task view model currently holds a connection.
    if (null == this.fragment.taskViewModel.connection) {
      return;
    }

    MutableLiveData<TransSession> session = this.fragment.transViewModel.session;
    final TransSession client = session.getValue();
    if (null != client) {
      // The listener is cleared and the live session set to null before closing. The channel is
      // closed only while the client still reports connected.
      client.listener = null;
      session.setValue(null);
    }
    if (null != client && client.isConnected()) {
      client.closeChannel();
    }
  }

  @Override
  public final void onChanged(Object obj) {
    TransTaskEndFragment fg = this.fragment;
    boolean handled = false;
    switch (type) {
      default: {
        handled = true;
        TransSession session = (TransSession) obj;
        TaskViewModel taskViewModel = fg.taskViewModel;
        if (null != session) {
          long taskId = taskViewModel.taskId;
          // A session counts only if it carries a task whose id equals taskId. For example, taskId
          // 7 and a session for task 9 leave the connection untouched and log false.
          handled = (null != session.task
            && Objects.equals(session.task.task.getId(), taskId));
          if (handled) {
            taskViewModel.connection = session;
            taskViewModel.updateState();
          }
        } else {
          // A null session clears the binding, and handled stays true.
          taskViewModel.connection = null;
          taskViewModel.updateState();
        }
        TransTaskEndFragment.LOG.debug("connection handled " + handled);
        break;
      }
      case 1: {
        TransStateText state = (TransStateText) obj;
        ((TransResourceView) fg.binding.resourceView).setStateText(state);
        break;
      }
    }
  }

}
