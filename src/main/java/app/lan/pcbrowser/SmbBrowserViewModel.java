/*
 * Holds the state of browsing SMB hosts. history is the stack of entered folders, whose last entry
 * is the current folder; sharesByHost caches listings per folder URL; and progress and connection
 * state are exposed as LiveData. listShares lists a resource's children through jcifs, leaving out
 * system, hidden and administrative shares. loadItems builds a Single that loads a folder on the
 * io scheduler and reports on the main thread, with hooks on subscribe, success and error.
 * applyAuth builds the credentials to use and pushes them onto every cached resource.
 */
package app.lan.pcbrowser;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.db.entity.LanPcAuth;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedDeque;

import jcifs.SmbConstants;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import log.Logger;

import app.transfer.net.TransCallback;

import app.galravik.ConnectStatus;
import app.galravik.HostInfo;
import app.galravik.SmbFileInfo;

/**
 * SMB浏览Viewmodel
 */
public final class SmbBrowserViewModel extends ViewModel {

    public final Logger log = new Logger(SmbBrowserViewModel.class.getSimpleName());
    /**
     * 已进入的目录，末尾为当前目录
     */
    public final ConcurrentLinkedDeque<SmbFileInfo> history = new ConcurrentLinkedDeque<>();
    /**
     * 表示当前状态的进度
     */
    public final MutableLiveData<Integer> progress = new MutableLiveData<>();
    /**
     * 状态
     */
    public final MutableLiveData<ConnectStatus> state = new MutableLiveData<>(ConnectStatus.success);
    /**
     * 已经扫描过的资源
     */
    public final HashMap<String, List<SmbFileInfo>> sharesByHost = new HashMap<>();
    /**
     * 当前连接的smb主机
     */
    public HostInfo currentSession;
    public final List<String> hiddenShares = Arrays.asList("C$", "D$", "E$", "F$", "G$", "PRINT$", "ADMIN$", "IPC$");

    /**
     * Returns the cached list itself, so changes to it change the cache. With empty history or no
     * cached listing, a new empty list is returned.
     */
    public final List<SmbFileInfo> currentItems() {
        final SmbFileInfo last = history.peekLast();
        if (last != null) {
            final List<SmbFileInfo> list = sharesByHost.get(last.url);
            if (list != null)
                return list;
        }
        return new ArrayList<>();
    }

    /**
     * 列出smb资源下的共享目录
     */
    public final ArrayList<SmbFileInfo> listShares(SmbFileInfo smbFile) throws MalformedURLException, SmbException {
        final ArrayList<SmbFileInfo> results = new ArrayList<>();

        // The parent SmbFile is closed by try-with-resources, and each child is closed in the
        // finally block, which also runs when a child is skipped with continue.
        try (SmbFile file = smbFile.toSmbFile()) {
            for (var smbShare : file.listFiles()) {
                final SmbFileInfo resource;
                try {
                    // 跳过带有属性位 4 或 2 的项
                    final var system = (smbShare.getAttributes() & SmbConstants.ATTR_SYSTEM) > 0;
                    final var hidden = (smbShare.getAttributes() & SmbConstants.ATTR_HIDDEN) > 0;
                    if (system || hidden)
                        continue;

                    resource = SmbFileInfo.fromSmbFile(smbShare);
                } finally {
                    smbShare.close();
                }

                // Names are uppercased with Locale.US before the lookup, so a share listed as
                // "admin$" matches ADMIN$ and is skipped.
                String shareName = resource.displayName.toUpperCase(Locale.US);
                if (hiddenShares.contains(shareName))
                    continue;

                results.add(resource);
            }
        }

        return results;
    }

    /**
     * 异步加载指定资源下的目录项
     *
     * @param resource 当前的资源信息
     */
    public final io.reactivex.internal.operators.single.SingleMap loadItems(SmbFileInfo resource) {
        // Nothing runs until the returned Single is subscribed; DirLoader then runs on the io
        // scheduler, and the later stages run on the main thread.
        var baseData = io.reactivex.Single.create(new DirLoader(this, resource))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        // The stages wrap each other in order: LoadStateUpdater on subscribe, DirLoadHandler on
        // success, the same DirLoader instance on error, and finally the value is mapped through
        // TransCallback(2).
        var withState = new io.reactivex.internal.operators.single.SingleDoOnSubscribe<>(baseData, new LoadStateUpdater(this, resource, 0));
        var handled = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(withState, new DirLoadHandler(this, resource, 0));
        var finished = new io.reactivex.internal.operators.single.SingleDoOnError<>(handled, new DirLoader(this, resource));
        return new io.reactivex.internal.operators.single.SingleMap<>(finished, new TransCallback(2));
    }

    public final NtlmPasswordAuthenticator applyAuth(LanPcAuth auth) {
        NtlmPasswordAuthenticator authenticator;
        // A null auth means guest login; otherwise the name and password are used with no domain.
        if (auth == null) {
            // 匿名登陆
            authenticator = new NtlmPasswordAuthenticator(null,
                    null,
                    null,
                    NtlmPasswordAuthenticator.AuthenticationType.GUEST);

        } else {
            // 用户名密码登陆
            authenticator = new NtlmPasswordAuthenticator(null,
                    auth.getName(),
                    auth.getPwd());
        }

        // 同时更新所有已缓存的资源的身份，更正为新的身份
        var cached = new ArrayList<>(history);
        for (var c : sharesByHost.values()) {
            cached.addAll(c);
        }

        for (var res : cached) {
            res.credentials = authenticator;
            res.context = null;
        }

        return authenticator;
    }
}
