/*
 * Client side of a transfer connection: it forwards session closed and command events to a task
 * view model through the listener, refuses every incoming request, and asks the peer for media
 * content. It holds the current task directory for the session.
 */
package app.transfer.net;

import androidx.emoji2.text.l_2;

import transfer.task.TaskViewModel;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.trans.MediaItem;

import io.netty.buffer.ByteBuf;
import io.reactivex.Observable;

import storage.TransTaskDir;

/**
 * The listener, when set, must be a TaskViewModel.SessionCallback, since the casts below fail for
 * any other type.
 */
public final class TransSession extends BaseNettyHandler {
    /**
     * Set by the save callbacks after a task is stored or reloaded.
     */
    public TransTaskDir task;
    /**
     * Null means events are dropped: close and command calls do nothing.
     */
    public SessionListener listener;

    @Override
    public final void onSessionClosed() {
        SessionListener l = this.listener;
        if (l != null) {
            TaskViewModel.SessionCallback callback = (TaskViewModel.SessionCallback) l;
            TaskViewModel client = callback.outer;
            client.log.debug("on client session closed");
            // The close reaction is posted to the client's handler as an l_2 built from the
            // callback with 2.
            client.handler.post(new l_2(callback, 2));
        }
    }

    @Override
    public final void onCommand(String[] parts) {
        // Commands are posted to live data, so this may be called from any thread.
        SessionListener l = this.listener;
        if (l != null) {
            ((TaskViewModel.SessionCallback) l).outer.commands.postValue(parts);
        }
    }

    public TransSession() {
        super(false);
    }

    @Override
    public final void onRequest(Request request) {
        // This side answers every request with failure code 1.
        writeFailure(request, 1, "未知请求");
    }

    public final Observable<ByteBuf> fetchMedia(MediaItem item) {
        // Only path, MIME type, size and id are copied into the request body.
        MediaItem apiMedia = new MediaItem();
        apiMedia.setPath(item.getPath());
        apiMedia.setMimeType(item.getMimeType());
        apiMedia.setSize(item.getSize());
        apiMedia.setId(item.getId());

        // The request timeout is 3600.
        return requestWithTimeout(3600, "/download/media", BaseNettyHandler.gson.toJson(apiMedia));
    }

    /**
     * Marker type with no methods; the listener's real type is found by the casts above.
     */
    public interface SessionListener {
    }
}
