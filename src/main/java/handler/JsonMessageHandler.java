package handler;

import com.google.gson.Gson;
import com.quavetia.app.transfer.biz.connect.discovery.contract.DiplomacyMessage;
import com.quavetia.app.transfer.service.discovery.DiscoveryService.DiscoveryListener;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;
import io.netty.util.CharsetUtil;

import log.Logger;

/**
 * Reads each discovery datagram as a JSON DiplomacyMessage and hands it to the listener with the
 * address it came from. A datagram that is not such JSON is logged and dropped.
 */
public final class JsonMessageHandler extends SimpleChannelInboundHandler<DatagramPacket> {
    public final Logger logger = new Logger(JsonMessageHandler.class.getSimpleName());
    public final Gson gson;
    public final DiscoveryListener listener;

    public JsonMessageHandler(Gson gson, DiscoveryListener listener) {
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) {
        String text = packet.content().toString(CharsetUtil.UTF_8);
        DiplomacyMessage message;
        try {
            message = gson.fromJson(text, DiplomacyMessage.class);
        } catch (Exception e) {
            logger.info("drop message: " + e.getClass().getSimpleName());
            return;
        }
        if (message != null) {
            listener.onMessage(packet.sender(), message);
        }
    }
}
