/*
 * Lists local network addresses for discovery on the LAN. getLocalBroadcastAddresses collects the
 * broadcast address of every site-local interface address and falls back to the limited broadcast
 * address when none is found. getSiteLocalAddresses collects the site-local, non-loopback
 * addresses of all interfaces. Both always return a list, which is empty when nothing matches or
 * when lookup fails.
 */
package util;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import androidx.annotation.NonNull;

import log.Logger;

public final class NetworkUtils {
	public static final Logger LOG = new Logger(NetworkUtils.class.getSimpleName());

	@NonNull
	public static ArrayList<InetAddress> getLocalBroadcastAddresses() {
		final ArrayList<InetAddress> broadcasts = new ArrayList<>();
		try {
			final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// Interfaces and address lists that are null are skipped one by one instead of ending
			// the scan.
			for (NetworkInterface networkInterface : Collections.list(interfaces)) {
				final List<InterfaceAddress> interfaceAddresses = Optional.ofNullable(networkInterface)
						.map(NetworkInterface::getInterfaceAddresses).orElse(null);
				if (interfaceAddresses == null) continue;

				for (InterfaceAddress address : interfaceAddresses) {
					if (address == null || !address.getAddress().isSiteLocalAddress()) continue;
					final InetAddress broadcast = address.getBroadcast();
					if (broadcast != null) {
						broadcasts.add(broadcast);
					}
				}
			}
		} catch (Exception e) {
			LOG.f("get network fail: " + e.getClass().getSimpleName());
		}
		if (broadcasts.size() == 0) {
			try {
				// A literal IPv4 address is parsed without a name lookup, so the list holds one
				// entry unless that parse fails.
				broadcasts.add(InetAddress.getByName("255.255.255.255"));
			} catch (Exception ignore) {}
		}
		return broadcasts;
	}

	@NonNull
	public static ArrayList<InetAddress> getSiteLocalAddresses() {
		final ArrayList<InetAddress> addresses = new ArrayList<>();
		try {
			final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				final Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					final InetAddress address = inetAddresses.nextElement();
					// Site-local covers the IPv4 private ranges 10/8, 172.16/12 and 192.168/16,
					// plus IPv6 fec0::/10.
					if (address.isSiteLocalAddress() && !address.isLoopbackAddress()) {
						addresses.add(address);
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return addresses;
	}
}
