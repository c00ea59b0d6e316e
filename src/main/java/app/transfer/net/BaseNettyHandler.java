/*
 * Base WebSocket session handler that shares one Gson, ignores commands by default, and logs every
 * channel exception before passing it on.
 */
package app.transfer.net;

import android.util.Log;

import com.google.gson.Gson;

import app.transfer.dispatch.WebSocketSessionHandler;

import io.netty.channel.ChannelHandlerContext;

public abstract class BaseNettyHandler extends WebSocketSessionHandler {
    public static final Gson gson = new Gson();
    public BaseNettyHandler(boolean server) {
        // The server side passes 0L to the parent and the client side passes 1L.
        super(server ? 0L : 1L);
    }

    @Override
    public void onCommand(String[] args) { }
    @Override
    public final void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        Log.e("a","exception ",cause);
        super.exceptionCaught(ctx, cause);
    }
}
