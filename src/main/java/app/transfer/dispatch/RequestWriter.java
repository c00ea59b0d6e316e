package app.transfer.dispatch;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import app.click3.WriteHandler;

/**
 * The write-queue callback of one session. Direct tasks are outgoing requests and go out over the
 * channel; the other tasks are incoming requests, which the owner handles on the write thread.
 */
public abstract class RequestWriter implements WriteHandler.WriteCallback {

    public final WebSocketSessionHandler owner;

    protected RequestWriter(WebSocketSessionHandler owner) {
        this.owner = owner;
    }

    /**
     * Sends a request out over the owner's channel.
     */
    public abstract void write(Request req);

    public final void writeDirect(Request req) {
        write(req);
    }
}
