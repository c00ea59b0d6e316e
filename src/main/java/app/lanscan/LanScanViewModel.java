package app.lanscan;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedDeque;

import app.galravik.HostInfo;
import io.reactivex.disposables.Disposable;
import jcifs.NameServiceClient;
import jcifs.NetbiosAddress;
import log.Logger;

/**
 * The PCs found on the LAN: those kept from earlier scans of this network and those the running
 * scan reports, with the scan's progress.
 */
public final class LanScanViewModel extends ViewModel {
    /**
     * NetBIOS name type of a file server.
     */
    public static final int FILE_SERVER = 0x20;

    public final Logger log = new Logger(LanScanViewModel.class.getSimpleName());
    public final ConcurrentLinkedDeque<HostInfo> devices = new ConcurrentLinkedDeque<>();
    public final MutableLiveData<Integer> deviceCount = new MutableLiveData<>(0);
    /**
     * The same list and count under the names the scan callbacks use.
     */
    public final ConcurrentLinkedDeque<HostInfo> hosts = devices;
    public final MutableLiveData<Integer> hostCount = deviceCount;
    public final MutableLiveData<Integer> foundCount = deviceCount;
    /**
     * Share of the addresses already asked, 0 to 1.
     */
    public final MutableLiveData<Float> progress = new MutableLiveData<>(1f);
    /**
     * The running scan, null when none runs.
     */
    public Disposable scanDisposable;

    /**
     * Names the network the phone is on by its site-local IPv4 subnets, e.g. "192.168.1.0/24", so
     * devices found on one network are not offered on another.
     */
    public static String currentLanKey() {
        List<String> nets = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                    InetAddress inet = address.getAddress();
                    if (!(inet instanceof Inet4Address) || !inet.isSiteLocalAddress()) {
                        continue;
                    }
                    byte[] raw = inet.getAddress();
                    int prefix = address.getNetworkPrefixLength();
                    int value = ((raw[0] & 0xff) << 24) | ((raw[1] & 0xff) << 16) | ((raw[2] & 0xff) << 8) | (raw[3] & 0xff);
                    int mask = prefix == 0 ? 0 : -1 << (32 - prefix);
                    int net = value & mask;
                    nets.add(String.format(Locale.US, "%d.%d.%d.%d/%d", net >>> 24 & 0xff, net >>> 16 & 0xff,
                            net >>> 8 & 0xff, net & 0xff, prefix));
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.info("get network fail: " + e.getClass().getSimpleName());
        }
        Collections.sort(nets);
        return String.join(",", nets);
    }

    /**
     * Asks the address for its NetBIOS names; a file server gives a host named by it, anything
     * else null.
     */
    public static HostInfo queryHost(NameServiceClient client, Inet4Address address) throws UnknownHostException {
        NetbiosAddress[] names = client.getNbtAllByAddress(address.getHostAddress());
        if (names == null) {
            return null;
        }
        for (NetbiosAddress name : names) {
            if (name.getNameType() == FILE_SERVER) {
                return new HostInfo(name.getName().getName(), address);
            }
        }
        return null;
    }

    @Override
    protected void onCleared() {
        Disposable d = scanDisposable;
        if (d != null) {
            d.dispose();
            scanDisposable = null;
        }
    }
}
