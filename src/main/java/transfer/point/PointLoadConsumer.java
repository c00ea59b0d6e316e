/*
 * On a successful transfer start, publishes the session to the shared task view model and closes
 * the point list.
 */
package transfer.point;

import app.transfer.net.TransSession;

import io.reactivex.functions.Consumer;

import transfer.task.TaskViewModel;

public final class PointLoadConsumer implements Consumer {
    public final PointListFragment fragment;

    public PointLoadConsumer(PointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) throws Exception {
        TransSession session = (TransSession) o;
        TaskViewModel taskViewModel = fragment.taskViewModel;
        // The session is published first and its listener attached next; then the fragment removes
        // itself.
        taskViewModel.session.setValue(session);
        session.listener = taskViewModel.transListener;
        fragment.onBackPressed();
    }
}
