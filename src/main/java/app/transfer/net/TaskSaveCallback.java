/*
 * Reloads the task by id into the session when a save result is true; false leaves the session's
 * task unchanged.
 */
package app.transfer.net;

import app.transfer.error.TransException;
import io.reactivex.functions.Consumer;
import storage.TransTaskDir;

public final class TaskSaveCallback implements Consumer {
    public TaskSaveCallback(TransSession thiz, long taskId) {
        this.session = thiz;
        this.taskId = taskId;
    }

    public final TransSession session;
    public final long taskId;

    @Override
    public final void accept(Object object) throws TransException {
        Boolean result = (Boolean) object;
        TransSession thiz = session;
        if (result) {
            // The load can throw a TransException, which passes out to the stream.
            thiz.task = TransTaskDir.load(taskId);
        }
    }
}
