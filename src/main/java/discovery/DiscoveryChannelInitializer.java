/*
 * Sets up each new UDP datagram channel with one JSON message handler, built from the owning
 * sender's Gson instance and the given discovery listener, so inbound decoding uses the same Gson
 * as outbound encoding.
 */
package discovery;

import com.quavetia.app.transfer.service.discovery.DiscoveryService.DiscoveryListener;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.nio.NioDatagramChannel;

import handler.JsonMessageHandler;

public final class DiscoveryChannelInitializer extends ChannelInitializer<NioDatagramChannel> {
    public final DiscoverySender owner;
    public final DiscoveryListener listener;

    @Override
    public final void initChannel(NioDatagramChannel ch) throws Exception {
        // Runs once per registered channel, which happens during bind, after the owner's gson
        // field initializer has already run.
        ch.pipeline().addLast(new JsonMessageHandler(owner.gson, listener));
    }

    public DiscoveryChannelInitializer(DiscoverySender owner, DiscoveryListener listener) {
        this.owner = owner;
        this.listener = listener;
    }
}
