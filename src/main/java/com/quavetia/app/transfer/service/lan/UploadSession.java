/*
 * Binder for one upload task that a bound client drives: authorize opens the share and must
 * succeed before startUpload does anything, then getState, getProgress, getFailCode and
 * getCurrentFile report on the run. startUpload runs uploadAll on an io thread, which sums the
 * bytes of all resources and copies them one by one through copy, while a one-second ticker
 * broadcasts the state. finish or stopUpload end the run and release the ticker. A run counter
 * plus a thread-local run tag let a copy from an older run stop itself once a newer run has
 * started.
 */
package com.quavetia.app.transfer.service.lan;

import android.net.Uri;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.callbacks.DispatchCallback;
import app.callbacks.UiCallback;
import app.lan.transfer.SmbStorage;
import app.transfer.error.TransException;
import constant.AuthCode;
import database.TaskRepository;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;
import log.Logger;
import model.ConnectState;
import model.TransResourceType;
import net.NetSession;
import storage.TransTaskDir;
import wechat.WxConfig;

/**
 * Uploads one task's exported resources into the PC share folder stored on the task: first the
 * list of each resource type, then media, installation packages and files, each written as
 * ".tmp" and renamed when complete. While it runs, the progress is told every second; when it
 * ends, the finish (DispatchCallback.run) is scheduled on the main thread as pendingAction.
 */
public final class UploadSession extends ILanUploader.Stub {
    public final Logger logger = new Logger(UploadSession.class.getSimpleName());
    public final LanTransService.TransferCallback callback;
    public final long taskId;
    public final int notificationId;
    public final TransTaskDir transfer;
    public final PercentData progress = new PercentData();

    /**
     * Volatile fields are written by the io thread and read from binder threads.
     */
    public volatile ConnectState state = ConnectState.waitStart;
    /**
     * 0 means no failure; otherwise an AuthCode value.
     */
    public volatile int failCode = 0;
    /**
     * {name, extension} of the item being copied; null once a run finishes.
     */
    public volatile String[] currentFile;
    public volatile boolean stopped;
    /**
     * Items finished in this run, list files included; saved with the byte progress in finish.
     */
    public int doneCount;
    public SmbStorage storage;
    public Disposable disposable;
    public Disposable ticker;
    public Disposable pendingAction;
    /**
     * Raised by each startUpload; runOf holds, per io thread, the run that thread belongs to.
     */
    private volatile int runs;
    private final ThreadLocal<Integer> runOf = new ThreadLocal<>();

    public UploadSession(LanTransService.TransferCallback callback, long taskId, int notificationId)
            throws TransException {
        this.callback = callback;
        this.taskId = taskId;
        this.notificationId = notificationId;
        this.transfer = TransTaskDir.load(taskId);
    }

    @Override
    public String getState() {
        return state.name();
    }

    /**
     * Opens the task folder in the share with the given login: 0 on success, otherwise an
     * AuthCode.
     */
    @Override
    public int authorize(String name, String pwd) {
        try {
            // Opening the storage connects to the task's LAN path, so the exception type decides
            // the code returned.
            storage = new SmbStorage(name, pwd, transfer.task.getLanPath(), taskId);
            return 0;
        } catch (SmbAuthException e) {
            logger.info("authorize fail: " + e.getMessage());
            return AuthCode.auth.code;
        } catch (SmbException e) {
            logger.info("open share fail: " + e.getMessage());
            String msg = e.getMessage();
            // The message text picks the code: "Failed to connect" gives connectFail, "cannot
            // find" gives notFound, and any other message or none gives noAccess.
            if (msg != null && msg.contains("Failed to connect")) {
                return AuthCode.connectFail.code;
            }
            return msg != null && msg.contains("cannot find") ? AuthCode.notFound.code : AuthCode.noAccess.code;
        } catch (IOException e) {
            logger.info("open share fail: " + e.getClass().getSimpleName());
            return AuthCode.connectFail.code;
        }
    }

    @Override
    public synchronized void startUpload() {
        // A run still in flight or no successful authorize leaves the call without effect.
        if (disposable != null || storage == null) {
            logger.info("upload not started, running: " + (disposable != null));
            return;
        }
        failCode = 0;
        stopped = false;
        // The first start makes runs 1 and a restart after stop makes it 2, so an io thread still
        // copying for run 1 throws at its next chunk.
        int run = ++runs;
        doneCount = 0;
        progress.reset();
        setState(ConnectState.doing);
        // interval ticks on RxJava's computation scheduler, broadcasting the state each second
        // until disposed.
        ticker = Observable.interval(1, TimeUnit.SECONDS).subscribe(t -> notifyProgress());
        disposable = Completable.fromAction(() -> {
                    runOf.set(run);
                    uploadAll();
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new UiCallback(this, 10))
                .subscribe(() -> finish(ConnectState.completeSuccess), e -> {
                    logger.error("upload fail", e);
                    // A code already set is kept; otherwise an auth error gives auth and any other
                    // error gives connectFail.
                    if (failCode == 0) {
                        failCode = e instanceof SmbAuthException ? AuthCode.auth.code : AuthCode.connectFail.code;
                    }
                    finish(ConnectState.completeFail);
                });
    }

    @Override
    public synchronized void stopUpload() {
        Disposable d = disposable;
        if (d != null) {
            // Set before disposing, since copy checks this flag before each write and ends at the
            // next chunk even if the blocking read ignores disposal.
            stopped = true;
            d.dispose();
            disposable = null;
            ticker.dispose();
            callback.outerService.cancelNotification(notificationId, "upload");
            // Back to waitStart so a later startUpload can run; setState also broadcasts the
            // change.
            setState(ConnectState.waitStart);
        }
    }

    @Override
    public int getFailCode() {
        return failCode;
    }

    @Override
    public int getProgress() {
        return progress.getPercent();
    }

    @Override
    public String[] getCurrentFile() {
        return currentFile;
    }

    /**
     * Records the end; the end state is told by the finish action, after the progress is final.
     */
    public final synchronized void finish(ConnectState end) {
        // Clearing this lets the next startUpload begin a new run.
        disposable = null;
        ticker.dispose();
        currentFile = null;
        // Stores the bytes copied and the finished item count on the task record.
        TaskRepository.updateProgress(transfer.task, progress.current, doneCount);
        state = end;
        logger.info("upload state: " + end);
        pendingAction = Completable.complete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DispatchCallback(this, 5));
    }

    public final void setState(ConnectState state) {
        this.state = state;
        logger.info("upload state: " + state);
        // Each state change is broadcast at once, besides the ticker's regular broadcasts.
        notifyProgress();
    }

    /**
     * Broadcasts the state, on which a bound screen reads the progress and the current file.
     */
    public final void notifyProgress() {
        callback.outerService.broadcastUploadState(taskId, state);
    }

    /**
     * Sums the whole run's size first, so progress.total is known before any chunk is added: a
     * 1,000-byte list and a 3,000-byte photo give 4,000.
     */
    public final void uploadAll() throws IOException {
        List<File> lists = new ArrayList<>();
        long total = 0;
        for (TransResourceType type : TransResourceType.values()) {
            File list = transfer.store.listFile(type);
            // A type without a list file is neither counted nor uploaded.
            if (list.exists()) {
                lists.add(list);
                total += list.length();
            }
        }
        List<MediaItem> media = transfer.store.getMedia();
        for (MediaItem item : media) {
            total += item.getSize();
        }
        List<AppInfo> apps = transfer.store.getApps();
        for (AppInfo app : apps) {
            total += app.getSize();
        }
        List<FileData> files = transfer.store.getFiles();
        for (FileData file : files) {
            total += file.getSize();
        }
        progress.total = total;

        // List files go first and are written straight under their own name, without the temporary
        // step.
        for (File list : lists) {
            try (InputStream in = new FileInputStream(list);
                 OutputStream out = storage.openOutputStream(list.getName())) {
                copy(list.getName(), in, out);
            }
        }
        for (MediaItem item : media) {
            SmbFile tmp = storage.getMediaFile(item, true);
            // The input stream opened here is closed inside upload.
            upload(item.getFileName(), new FileInputStream(item.getPath()), tmp, storage.getMediaFile(item, false));
        }
        for (AppInfo app : apps) {
            SmbFile tmp = storage.getApkFile(app, true);
            upload(app.getName(), new FileInputStream(app.getApkPath()), tmp, storage.getApkFile(app, false));
        }
        for (FileData file : files) {
            // Both calls probe the same free index, as nothing is written in between.
            SmbFile tmp = storage.getFile(file, true);
            upload(file.getName(), open(file), tmp, storage.getFile(file, false));
        }
    }

    /** A picked file; a document that the picker handed as a URI is read through the resolver. */
    private static InputStream open(FileData file) throws IOException {
        // A Uri is read through the content resolver; anything else is opened as a File.
        Object source = NetSession.source(file);
        if (source instanceof Uri) {
            return WxConfig.context.getContentResolver().openInputStream((Uri) source);
        }
        return new FileInputStream((File) source);
    }

    public final void upload(String name, InputStream source, SmbFile tmp, SmbFile target) throws IOException {
        // The stream handed in is closed here even when copy throws.
        try (InputStream in = source;
             OutputStream out = new SmbFileOutputStream(tmp)) {
            copy(name, in, out);
        }
        // An older file at the target is removed first so the rename has nothing to collide with.
        if (target.exists()) {
            target.delete();
        }
        // A stopped or failed copy throws before this point, so the target is only replaced by a
        // complete file.
        tmp.renameTo(target);
    }

    public final void copy(String name, InputStream in, OutputStream out) throws IOException {
        currentFile = splitName(name);
        // Copies in 64 KiB chunks; progress grows by each chunk written.
        byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            Integer run = runOf.get();
            // A thread with no recorded run is checked against stopped only.
            if (stopped || (run != null && run != runs)) {
                throw new IOException("upload stopped");
            }
            out.write(buffer, 0, read);
            // Locked because binder threads read the percent while this thread adds to it.
            synchronized (progress) {
                progress.add(read);
            }
        }
        // Counted only once the whole stream has been copied.
        doneCount++;
    }

    /**
     * "a.jpg" gives {"a", "jpg"}; a name without a dot has an empty extension.
     */
    public static String[] splitName(String name) {
        if (name == null) {
            return new String[]{"", ""};
        }
        int dot = name.lastIndexOf('.');
        // A leading dot counts as no extension: ".profile" gives {".profile", ""}, while
        // "a.tar.gz" gives {"a.tar", "gz"}.
        if (dot <= 0) {
            return new String[]{name, ""};
        }
        return new String[]{name.substring(0, dot), name.substring(dot + 1)};
    }
}
