package com.quavetia.app.transfer.service.discovery;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quavetia.app.transfer.biz.connect.discovery.contract.DiplomacyMessage;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.LandData;
import com.quavetia.app.transfer.bo.PointLandData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import android.util.Log;

import app.transfer.error.NoPortAvailableException;
import app.transfer.ipc.DiscoveryService2;
import app.transfer.ipc.PeerInfo;
import discovery.DiscoverySender;
import log.Logger;
import util.NetworkUtils;

/**
 * Finds phones of this app on the LAN over UDP. A phone with an open session (registered by
 * SessionService through the "DiscoveryService.bind" binder) announces it; a phone looking for
 * peers ("DiscoveryService.refresh") sends an empty query that open sessions answer. Every
 * announcement heard is broadcast in the app as "DiscoveryService.broad.point.add".
 */
public class DiscoveryService extends Service {
    public static final String ADDRESS_PROPERTY = "app.discovery.address";

    public final Logger logger = new Logger(DiscoveryService.class.getSimpleName());

    /**
     * The session this phone announces; null while none is open.
     */
    public LandData callback;
    public DiscoverySender sender;
    public final DiscoveryHandler handler = new DiscoveryHandler(this);

    /**
     * Receives every discovery message with the address it came from.
     */
    public interface DiscoveryListener {
        void onMessage(InetSocketAddress sender, DiplomacyMessage message);
    }

    public static final class DiscoveryHandler extends DiscoveryService2.Stub {
        public final DiscoveryService service;

        public DiscoveryHandler(DiscoveryService service) {
            this.service = service;
        }

        @Override
        public void register(int port, PeerInfo info) {
            DeviceInfo device = info != null && info.name != null ? new DeviceInfo(info.name) : DeviceInfo.local();
            service.callback = new LandData(device, port, info != null ? info.sessionId : 0L);
            service.announce(null);
        }
    }

    public final DiscoveryListener listener = new DiscoveryListener() {
        @Override
        public void onMessage(InetSocketAddress from, DiplomacyMessage message) {
            LandData own = callback;
            if (message.data == null) {
                // A query: an open session answers the asker directly.
                if (own != null) {
                    announce(from);
                }
                return;
            }
            if (own != null && own.sessionId == message.data.sessionId) {
                return;
            }
            Intent intent = new Intent("DiscoveryService.broad.point.add");
            intent.setPackage(getPackageName());
            intent.putExtra("point", new PointLandData(from.getAddress().getHostAddress(), message.data));
            sendBroadcast(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            sender = new DiscoverySender(listener);
        } catch (NoPortAvailableException e) {
            logger.error("open discovery fail", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "DiscoveryService.refresh".equals(intent.getAction())) {
            announce(null);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return handler;
    }

    /**
     * Sends this phone's session, or an empty query when none is open, to one address, or to every
     * discovery port of each LAN broadcast address when to is null.
     */
    public final void announce(InetSocketAddress to) {
        DiscoverySender s = sender;
        if (s == null) {
            return;
        }
        if (to != null) {
            s.sendMessage(to, callback);
            return;
        }
        for (InetAddress address : announceAddresses()) {
            for (Integer port : DiscoverySender.ports) {
                s.sendMessage(new InetSocketAddress(address, port), callback);
            }
        }
    }

    /**
     * Where announcements and queries go: the setting "app.discovery.address" (a system property;
     * comma-separated hosts) when set, else every LAN broadcast address.
     */
    public static List<InetAddress> announceAddresses() {
        String setting = System.getProperty(ADDRESS_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            return NetworkUtils.getLocalBroadcastAddresses();
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String host : setting.split(",")) {
            try {
                addresses.add(InetAddress.getByName(host.trim()));
            } catch (UnknownHostException e) {
                Log.w("DiscoveryService", "bad discovery address " + host);
            }
        }
        return addresses;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DiscoverySender s = sender;
        sender = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                logger.error("close discovery fail", e);
            }
        }
    }
}
