package app.transfer.dispatch;

import app.click3.WriteHandler;
import app.transfer.error.DisconnectedException;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.reactivex.ObservableEmitter;
import io.reactivex.SingleEmitter;
import log.Logger;

/**
 * Runs when the session's channel closes: stops the write queue, fails every request still waiting
 * for an answer and tells the session.
 */
public final class CloseListener implements ChannelFutureListener {

    public final WebSocketSessionHandler handler;

    public CloseListener(WebSocketSessionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void operationComplete(ChannelFuture future) {
        Logger.d(CloseListener.class.getSimpleName(), "session channel closed: " + handler.getClass().getSimpleName());
        WriteHandler queue = handler.queueHandler;
        if (queue != null) {
            queue.closed = true;
            // The write loop blocks in take(); the interrupt lets the quit message run.
            queue.sendEmptyMessage(1000);
            queue.getLooper().getThread().interrupt();
        }
        for (SingleEmitter<String> emitter : handler.responseEmitters.values()) {
            emitter.tryOnError(new DisconnectedException());
        }
        for (ObservableEmitter emitter : handler.binaryEmitters.values()) {
            emitter.tryOnError(new DisconnectedException());
        }
        handler.onSessionClosed();
    }
}
