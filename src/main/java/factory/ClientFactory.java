package factory;

import com.quavetia.app.transfer.bo.PointLandData;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import app.click3.TransferConstants;
import app.transfer.net.TransSession;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.reactivex.Single;

/**
 * Opens the WebSocket session to a phone found on the LAN: the receiving side of a transfer.
 */
public final class ClientFactory {

    /**
     * The path of the sender's session endpoint.
     */
    public static final String WS_PATH = "/session";

    /**
     * Longest single frame accepted from the sender.
     */
    public static final int MAX_FRAME_SIZE = 16 * 1024 * 1024;

    public static final int TIMEOUT_SECONDS = 10;

    private ClientFactory() {
    }

    /**
     * Connects to the point's announced address and port and returns the session once the
     * WebSocket handshake is done and the session can send requests. Blocks the calling thread.
     */
    public static TransSession create(PointLandData point) throws InterruptedException {
        URI uri = URI.create("ws://" + point.host + ":" + point.land.port + WS_PATH);
        TransSession session = new TransSession();
        Single<Boolean> ready = Single.<Boolean>create(emitter -> session.readyEmitter = emitter).cache();
        ready.subscribe(ok -> { }, error -> { });
        Bootstrap bootstrap = new Bootstrap()
                .group(TransferConstants.EVENT_LOOP_GROUP)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, TIMEOUT_SECONDS * 1000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(
                                new HttpClientCodec(),
                                new HttpObjectAggregator(65536),
                                new WebSocketClientProtocolHandler(WebSocketClientHandshakerFactory.newHandshaker(
                                        uri, WebSocketVersion.V13, null, true, new DefaultHttpHeaders(), MAX_FRAME_SIZE)),
                                new HandshakeListener(session));
                    }
                });
        Channel channel = bootstrap.connect(uri.getHost(), uri.getPort()).sync().channel();
        try {
            ready.timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).blockingGet();
        } catch (RuntimeException e) {
            // No handshake in time: the half-open connection is dropped.
            channel.close();
            throw e;
        }
        return session;
    }

    /**
     * Puts the session into the pipeline once the handshake is done, so that it only ever sees
     * WebSocket frames.
     */
    private static final class HandshakeListener extends ChannelInboundHandlerAdapter {
        private final TransSession session;

        HandshakeListener(TransSession session) {
            this.session = session;
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) {
                ctx.pipeline().replace(this, "session", session);
            } else {
                super.userEventTriggered(ctx, evt);
            }
        }
    }
}
