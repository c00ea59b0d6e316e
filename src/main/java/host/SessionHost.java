/*
 * Binds a Netty server in the constructor, trying ports upward from FIRST_PORT, upgrades HTTP
 * connections at PATH to WebSocket, and gives each upgraded connection a NetSession built with the
 * shared Callback. The bound port is kept for callers to publish, and close stops the listening
 * channel and both event loop groups. The constructor either binds or throws, so a constructed
 * host is always listening.
 */
package host;

import com.quavetia.app.transfer.bo.trans.TransExtract;
import com.quavetia.app.transfer.db.entity.TransTask;

import java.io.Closeable;
import java.io.IOException;

import app.transfer.error.NoPortAvailableException;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.concurrent.DefaultThreadFactory;
import log.Logger;
import net.NetSession;

/**
 * The sending phone's session server: a WebSocket endpoint on the first free port from FIRST_PORT.
 * Every client that completes the handshake gets its own NetSession.
 */
public final class SessionHost implements Closeable {
    public static final Logger LOG = new Logger("SessionHost");

    public static final String PATH = "/trans";
    public static final int MAX_FRAME = 1024 * 1024;
    public static final int FIRST_PORT = 38520;
    public static final int PORT_TRIES = 20;

    public final Callback callback;
    public final int port;

    /**
     * One boss thread accepts connections; 0 workers lets Netty choose its default count. Both
     * factories make daemon threads.
     */
    private final EventLoopGroup bossGroup = new NioEventLoopGroup(1, new DefaultThreadFactory("session-boss", true));
    private final EventLoopGroup workerGroup = new NioEventLoopGroup(0, new DefaultThreadFactory("session-io", true));
    private final Channel serverChannel;

    public SessionHost(Callback callback) throws NoPortAvailableException {
        this.callback = callback;
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Order matters: the codec parses HTTP, the aggregator joins a request of
                        // up to 65536 bytes into one message so the protocol handler sees a whole
                        // upgrade request, which it answers at PATH with no subprotocol,
                        // extensions allowed and frames up to MAX_FRAME (1 MiB).
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new WebSocketServerProtocolHandler(PATH, null, true, MAX_FRAME),
                                new HandshakeListener());
                    }
                });
        Channel bound = null;
        int boundPort = -1;
        // Tries ports 38520 to 38539 in turn and stops at the first bind that succeeds; a failed
        // bind is logged and the next port tried.
        for (int i = 0; i < PORT_TRIES && bound == null; i++) {
            try {
                bound = bootstrap.bind(FIRST_PORT + i).sync().channel();
                boundPort = FIRST_PORT + i;
            } catch (Exception e) {
                LOG.warn("port busy: " + (FIRST_PORT + i));
            }
        }
        // No object exists for close to be called on, so the groups started above are shut down
        // here before throwing.
        if (bound == null) {
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            throw new NoPortAvailableException();
        }
        this.serverChannel = bound;
        this.port = boundPort;
        LOG.info("session host on port " + port);
    }

    @Override
    public void close() throws IOException {
        serverChannel.close();
        bossGroup.shutdownGracefully();
        workerGroup.shutdownGracefully();
    }

    /**
     * Gives a new session its NetSession handler once the WebSocket handshake is done.
     */
    final class HandshakeListener extends ChannelInboundHandlerAdapter {
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
                // The session handler joins the pipeline only once the handshake is complete; this
                // listener then removes itself, and super passes the event on down the pipeline.
                ctx.pipeline().addLast(new NetSession(callback));
                ctx.pipeline().remove(this);
            }
            super.userEventTriggered(ctx, evt);
        }
    }

    /**
     * What the owning service tells its sessions. The defaults have no task, no extract code and
     * no one to tell about ready sessions.
     */
    public static class Callback {
        /**
         * The task loaded for sending, or null.
         */
        public TransTask getTask() {
            return null;
        }

        /**
         * The extract code on offer, or null.
         */
        public TransExtract getExtract() {
            return null;
        }

        /**
         * Told when a session has its task.
         */
        public NetSession.Callback getTaskCallback() {
            return null;
        }
    }
}
