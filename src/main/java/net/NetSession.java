package net;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.TransEndSummary;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TransExtract;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import app.transfer.net.BaseNettyHandler;
import database.TaskRepository;
import ftp.FtpServerImpl;
import host.SessionHost;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.websocketx.ContinuationWebSocketFrame;
import log.Logger;
import model.TransResourceType;
import storage.TransTaskDir;
import wechat.WxConfig;

/**
 * The sending side of one session: it binds the session to a task, then serves the task's
 * resource to the receiver. Requests run on the session's write thread, one at a time.
 */
public final class NetSession extends BaseNettyHandler {
    public static final Logger LOG = new Logger("NetSession");

    /**
     * Payload bytes per continuation frame.
     */
    public static final int CHUNK = 64 * 1024;

    public final SessionHost.Callback host;

    /**
     * The receiving device, once reported.
     */
    public DeviceInfo device;
    /**
     * The task this session sends, and its state for the task page; null until bound.
     */
    public TransTaskDir taskDir;
    public FtpServerImpl server;

    public NetSession(SessionHost.Callback host) {
        super(true);
        this.host = host;
    }

    @Override
    public void onSessionClosed() {
        LOG.info("session closed");
        FtpServerImpl s = server;
        if (s != null) {
            s.setRunning(false);
            Callback callback = host.getTaskCallback();
            if (callback != null) {
                callback.onSessionClosed(this, s);
            }
        }
    }

    @Override
    public void onRequest(Request req) {
        try {
            switch (req.path) {
                case "/report/client-dev":
                    reportDevice(req);
                    break;
                case "/extract/task":
                    extractTask(req);
                    break;
                case "/load/trans-resource":
                    if (noTask(req)) return;
                    writeSuccess(req, gson.toJson(taskDir.store.resource));
                    break;
                case "/download/res-meta":
                    if (noTask(req)) return;
                    server.setRunning(true);
                    writeFile(req, taskDir.store.listFile(TransResourceType.valueOf(req.data)));
                    break;
                case "/download/apk":
                    if (noTask(req)) return;
                    server.setRunning(true);
                    writeFile(req, findApk(gson.fromJson(req.data, AppInfo.class)));
                    break;
                case "/download/media":
                    if (noTask(req)) return;
                    server.setRunning(true);
                    writeFile(req, findMedia(gson.fromJson(req.data, MediaItem.class)));
                    break;
                case "/download/file":
                    if (noTask(req)) return;
                    server.setRunning(true);
                    writeFile(req, findFile(gson.fromJson(req.data, FileData.class)));
                    break;
                case "/notify/end":
                    if (noTask(req)) return;
                    endTask(gson.fromJson(req.data, TransEndSummary.class));
                    writeSuccess(req, "true");
                    break;
                default:
                    writeFailure(req, 1, "未知请求");
                    break;
            }
        } catch (Exception e) {
            LOG.warn("request fail: " + req.path, e);
            writeFailure(req, 1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The receiver names its device; a session without a task takes the one loaded for sending
     * when the device is that task's receiver, else waits for the extract code of the offered
     * resource.
     */
    private void reportDevice(Request req) throws Exception {
        device = gson.fromJson(req.data, DeviceInfo.class);
        if (taskDir == null) {
            TransTask task = host.getTask();
            if (task != null && Objects.equals(task.getDstDevice(), String.valueOf(device))) {
                bind(new TransTaskDir(task));
            } else if (host.getExtract() == null) {
                writeFailure(req, 1, "没有待发送的任务");
                return;
            }
        }
        writeSuccess(req, "true");
    }

    /**
     * A matching extract code makes a new sending task of the offered resource.
     */
    private void extractTask(Request req) throws Exception {
        TransExtract extract = host.getExtract();
        if (extract == null || !Objects.equals(extract.extractCode, req.data)) {
            writeFailure(req, 1, "提取码错误");
            return;
        }
        if (taskDir == null) {
            TransTaskDir dir = TransTaskDir.create(null, extract.resTime, device, null, true);
            // TransTaskDir.create marks each task it makes as a LAN (PC) one; this is a phone's.
            dir.task.setLan(false);
            TaskRepository.dao().save(dir.task);
            bind(dir);
        }
        writeSuccess(req, gson.toJson(taskDir.task));
    }

    private void bind(TransTaskDir dir) {
        taskDir = dir;
        server = new FtpServerImpl(dir);
        Callback callback = host.getTaskCallback();
        if (callback != null) {
            callback.onSessionReady(this, server);
        }
    }

    private boolean noTask(Request req) {
        if (taskDir == null) {
            writeFailure(req, 1, "任务未加载");
            return true;
        }
        return false;
    }

    private File findApk(AppInfo query) throws IOException {
        for (AppInfo app : taskDir.store.getApps()) {
            if (Objects.equals(app.getPackageName(), query.getPackageName()) && app.getApkPath() != null) {
                return new File(app.getApkPath());
            }
        }
        throw new IOException("应用不在任务中");
    }

    private File findMedia(MediaItem query) throws IOException {
        for (MediaItem item : taskDir.store.getMedia()) {
            if (Objects.equals(item.getPath(), query.getPath())) {
                return new File(item.getPath());
            }
        }
        throw new IOException("照片视频不在任务中");
    }

    private Object findFile(FileData query) throws IOException {
        for (FileData item : taskDir.store.getFiles()) {
            if (Objects.equals(item.getPath(), query.getPath())) {
                return source(item);
            }
        }
        throw new IOException("文件不在任务中");
    }

    /**
     * The picked file as a local file, or, for a document the picker handed as a URI, that URI,
     * whose content is read through the app's resolver.
     */
    public static Object source(FileData item) {
        File file = new File(item.getPath());
        if (file.isFile() || item.getUri() == null) {
            return file;
        }
        Uri uri = Uri.parse(item.getUri());
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        return uri;
    }

    /**
     * Sends the file as a binary answer: the header, the content in continuation frames, then the
     * tail flag, which reports a read failure.
     */
    private void writeFile(Request req, Object source) {
        long length;
        InputStream in;
        try {
            if (source instanceof Uri) {
                ContentResolver resolver = WxConfig.context.getContentResolver();
                try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor((Uri) source, "r")) {
                    length = fd == null ? -1 : fd.getLength();
                }
                in = resolver.openInputStream((Uri) source);
            } else {
                File file = (File) source;
                length = file.isFile() ? file.length() : -1;
                in = file.isFile() ? new FileInputStream(file) : null;
            }
        } catch (IOException | RuntimeException e) {
            in = null;
            length = -1;
        }
        if (in == null || length < 0) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            writeFailure(req, 1, "文件不存在");
            return;
        }
        writeResponse(req, length, null);
        boolean finish = true;
        try (InputStream stream = in) {
            byte[] buffer = new byte[CHUNK];
            int read;
            while ((read = stream.read(buffer)) > 0) {
                while (channel.isOpen() && !channel.isWritable()) {
                    Thread.sleep(8);
                }
                if (!channel.isOpen()) {
                    return;
                }
                channel.writeAndFlush(new ContinuationWebSocketFrame(false, 0, Unpooled.copiedBuffer(buffer, 0, read)));
                // The task page reads the bytes sent as the task's processed size.
                taskDir.task.setSizeProcessed(taskDir.task.getSizeProcessed() + read);
            }
        } catch (IOException | InterruptedException e) {
            LOG.warn("read fail: " + source, e);
            finish = false;
        }
        writeContinuation(req, finish);
    }

    /**
     * Records the receiver's result in the sending task and stops the running state.
     */
    private void endTask(TransEndSummary summary) {
        TransTask task = taskDir.task;
        task.setCountFail(summary.getCountFail());
        TaskRepository.updateProgress(task, summary.getSizeProcessed(), task.getCountProcessed());
        server.setRunning(false);
    }

    /**
     * Told when a session has bound its task, and when that session ends.
     */
    public static class Callback {
        public void onSessionReady(NetSession conn, FtpServerImpl task) {
        }

        /**
         * Told when a bound session's channel has closed.
         */
        public void onSessionClosed(NetSession conn, FtpServerImpl task) {
        }
    }
}
