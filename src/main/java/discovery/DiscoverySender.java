/*
 * Binds a broadcast-enabled UDP channel on the first free port from a fixed list and sends JSON
 * presence messages through it. The constructor tries each port in order, logs the failed ones,
 * and throws after shutting down the event loop group if none binds. Outgoing messages use the
 * same Gson instance that the channel's inbound handler is built with, and close() closes the
 * channel before releasing the group.
 */
package discovery;

import android.os.Binder;
import android.util.Log;

import constant.PresenceStatus;

import com.google.gson.Gson;
import com.quavetia.app.transfer.biz.connect.discovery.contract.DiplomacyMessage;
import com.quavetia.app.transfer.bo.LandData;
import com.quavetia.app.transfer.service.discovery.DiscoveryService.DiscoveryListener;

import app.transfer.error.NoPortAvailableException;

import util.NettyLogger;

import log.Logger;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.CharsetUtil;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发现消息发送器
 */
public final class DiscoverySender extends Binder implements Closeable {
    // 绑定的端口号
    public static final Integer[] ports = {36661, 36669};

    public final NioEventLoopGroup group;
    public final Channel channel;
    public final Gson gson = new Gson();

    static {
        // Runs once at class load, before any bootstrap here, and replaces Netty's process-wide
        // default logger factory so its internal logging goes to NettyLogger instances.
        InternalLoggerFactory.setDefaultFactory(new InternalLoggerFactory() {
            @Override
            public final InternalLogger newInstance(String name) {
                return new NettyLogger();
            }
        });
    }

    public DiscoverySender(DiscoveryListener listener) throws NoPortAvailableException {
        group = new NioEventLoopGroup();
        Bootstrap b = new Bootstrap()
                .group(group)
                .channel(NioDatagramChannel.class)
                .handler(new DiscoveryChannelInitializer(this, listener))
                .option(ChannelOption.SO_BROADCAST, true)
                .option(ChannelOption.IP_MULTICAST_LOOP_DISABLED, true);
        List<String> fails = new ArrayList<>();
        int port = -1;
        Channel ch = null;
        // Ports are tried in array order until the first bind succeeds; for example, if 36661 is
        // taken, fails becomes ["36661"] and 36669 is used.
        for (int i = 0; i < ports.length; i++) {
            port = ports[i];
            try {
                // sync() blocks until the bind completes and rethrows a bind failure, which the
                // catch turns into a move to the next port.
                ch = b.bind(port).sync().channel();
                break;
            } catch (Exception e) {
                // 绑定失败时尝试下一个端口
                fails.add(String.valueOf(port));
            }
        }
        // 全部端口绑定失败时记为-1
        if (ch == null) {
            // Without this reset, port would still hold the last port tried, and the log would
            // report it as the confirmed port.
            port = -1;
        }
        StringBuilder joined = new StringBuilder();
        Iterator<String> iterator = fails.iterator();
        while (iterator.hasNext()) {
            joined.append(iterator.next());
            if (iterator.hasNext()) {
                joined.append(",");
            }
        }
        Log.d("a", String.format("confirm port: %d, fails: %s.", port, joined.toString()));
        // The group is shut down before throwing so its threads do not outlive a failed
        // construction.
        if (ch == null) {
            group.shutdownGracefully();
            throw new NoPortAvailableException();
        }
        channel = ch;
    }

    /**
     * Always sends an online status. The buffer is sized to the exact UTF-8 byte length, and
     * writeAndFlush passes the buffer to Netty.
     */
    public final void sendMessage(InetSocketAddress anyAddress, LandData data) {
        DiplomacyMessage msg = DiplomacyMessage.create(PresenceStatus.online, data);
        byte[] content = gson.toJson(msg).getBytes(CharsetUtil.UTF_8);
        ByteBuf buf = channel.alloc().buffer(content.length);
        buf.writeBytes(content);
        channel.writeAndFlush(new DatagramPacket(buf, anyAddress));
    }

    @Override
    public final void close() throws IOException {
        try {
            channel.close().sync();
            group.shutdownGracefully();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public final Logger logger = new Logger(DiscoverySender.class.getSimpleName());
}
