package app.transfer.dispatch;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import app.click3.WriteHandler;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Sends a text request when the Single is subscribed. The response data arrives through the
 * emitter kept under the request's rid.
 */
public final class RequestSubscriber implements SingleOnSubscribe<String> {

    public final WebSocketSessionHandler handler;
    public final String rid;
    public final Request request;
    /**
     * 0 is the only kind: a plain text request.
     */
    public final int kind;

    public RequestSubscriber(WebSocketSessionHandler handler, String rid, Request request, int kind) {
        this.handler = handler;
        this.rid = rid;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void subscribe(SingleEmitter<String> emitter) {
        handler.responseEmitters.put(rid, emitter);
        handler.pendingRequests.put(rid, request);
        // Direct tasks are written out by the RequestWriter on the session's write thread.
        handler.queueHandler.queue.addLast(new WriteHandler.WriteTask(request, true));
    }
}
