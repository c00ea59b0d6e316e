/*
 * Opens a client WebSocket to a SessionHost on a lazily made, shared Netty event loop group. open
 * makes a new TransSession and a cached Single whose emitter it stores in that session. It then
 * connects through a pipeline of HTTP codec, aggregator, WebSocket protocol handler and
 * HandshakeListener. When the handshake completes, the listener swaps itself for the session, and
 * open blocks until the emitter fires or 10 s pass, closing the channel if the wait fails.
 */
package client;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import app.transfer.net.TransSession;
import host.SessionHost;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.reactivex.Single;
import log.Logger;

/**
 * Opens the client end of a session: a WebSocket to the sending phone's SessionHost. The
 * TransSession joins the pipeline once the handshake is done, and open returns when it is ready.
 */
public final class TransClient {
    public static final Logger LOG = new Logger("TransClient");

    /**
     * Created on the first open and shared by every later connection; nothing in this class shuts
     * it down.
     */
    private static EventLoopGroup group;

    private TransClient() {
    }

    /**
     * Synchronized so two opens racing on the first call make only one group.
     */
    private static synchronized EventLoopGroup group() {
        if (group == null) {
            // A thread count of 0 makes Netty choose its default count, and the daemon flag keeps
            // these threads from holding the process alive.
            group = new NioEventLoopGroup(0, new DefaultThreadFactory("trans-client", true));
        }
        return group;
    }

    /**
     * Connects to host:port and waits, at most 10 s, until the session is ready.
     */
    public static TransSession open(String host, int port) throws Exception {
        final TransSession session = new TransSession();
        // The create lambda runs on the first subscribe and stores the emitter in the session.
        // cache() keeps the result, so a signal sent before blockingGet subscribes is not lost.
        Single<Boolean> ready = Single.<Boolean>create(emitter -> session.readyEmitter = emitter).cache();
        // This empty subscribe runs the create lambda now, so session.readyEmitter is set before
        // the connection starts. It also absorbs the error case, so an error raised here is not
        // reported as unhandled.
        ready.subscribe((b, e) -> {
        });
        URI uri = new URI("ws://" + host + ":" + port + SessionHost.PATH);
        // Subprotocol null, extensions allowed, and the frame payload limit taken from
        // SessionHost.MAX_FRAME. The handler is built once per open and used only by this call's
        // channel.
        final WebSocketClientProtocolHandler protocol = new WebSocketClientProtocolHandler(
                WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, true,
                        new DefaultHttpHeaders(), SessionHost.MAX_FRAME));
        Bootstrap bootstrap = new Bootstrap()
                .group(group())
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Order matters: the codec turns bytes into HTTP objects, the aggregator
                        // joins the handshake response (up to 65536 bytes), and the protocol
                        // handler completes the handshake and fires the events the listener waits
                        // for.
                        ch.pipeline().addLast(new HttpClientCodec(), new HttpObjectAggregator(65536), protocol,
                                new HandshakeListener(session));
                    }
                });
        // sync blocks until the TCP connect ends and throws if it fails, so a refused connection
        // leaves open before the timed wait.
        Channel channel = bootstrap.connect(host, port).sync().channel();
        try {
            // If the 10 s pass first, blockingGet throws the timeout as a RuntimeException, and an
            // error sent through the emitter is thrown the same way.
            ready.timeout(10, TimeUnit.SECONDS).blockingGet();
        } catch (RuntimeException e) {
            // Closing here keeps a failed open from leaving a live channel behind.
            channel.close();
            throw e;
        }
        LOG.info("session open: " + host + ":" + port);
        return session;
    }

    /**
     * Puts the session into the pipeline when the WebSocket handshake completes.
     */
    static final class HandshakeListener extends ChannelInboundHandlerAdapter {
        final TransSession session;

        HandshakeListener(TransSession session) {
            this.session = session;
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // The session joins only after the handshake, so it never sees the HTTP upgrade
            // traffic. The listener then removes itself because it has no further use.
            if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) {
                ctx.pipeline().addLast(session);
                ctx.pipeline().remove(this);
            } else if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_TIMEOUT) {
                // On a handshake timeout the channel closes and the session never joins the
                // pipeline, so open ends by its own wait.
                ctx.close();
            }
            // Passes every event, including the two above, on to the next handler.
            super.userEventTriggered(ctx, evt);
        }
    }
}
