/*
 * Downloads a LAN transfer task's files and media from an SMB share into local storage, behind a
 * remote binder stub. The constructor loads the task record and seeds the byte counter with what
 * was already processed. setCredentials must run before start, which builds an RxJava pipeline on
 * the io scheduler and keeps its Disposable as the marker of a running download. downloadFiles and
 * downloadMedias look up earlier result rows by source key, skip items that already succeeded, and
 * stream the rest into a save target chosen by SDK level. Byte counts feed the shared percent and
 * speed objects, and state changes go out through broadcastState.
 */
package com.quavetia.app.transfer.service.lan;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import model.TransResourceType;
import model.TransState;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.SpeedDataV2;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransTask;

import user.settings.i_2;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jcifs.CIFSContext;
import jcifs.context.BaseContext;
import jcifs.context.CIFSContextCredentialWrapper;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import io.reactivex.schedulers.Schedulers;

import login.flow.MultiTaskHandler;
import app.lan.transfer.DownloadConsumer;
import app.callbacks.UiCallback;
import app.transfer.net.CallbackDispatcher;
import app.transfer.net.LanCallback;
import callback.TaskDispatcher;

import app.transfer.save.DocumentsSaveTarget;
import app.transfer.save.LegacyMediaSaveTarget;
import app.transfer.save.MediaStoreSaveTarget;
import app.transfer.save.SaveTarget;
import app.transfer.save.TempFileSaveTarget;

import app.transfer.error.BaseTransException;
import app.transfer.error.TransException;

import dao.TransResults;

import util.SmbConfig;

import log.Logger;

import storage.TransResourceDir;
import storage.TransTaskDir;

public final class SmbDownloadTask extends ILanDownloadTask.Stub {
    public static final int FLAG_NONE = 0;

    /**
     * Empty marker type; the constructor stores a LanTransService.DownloadHost here and
     * broadcastState casts it back to that type.
     */
    public interface Host {
    }

    public final Logger logger;
    public final ContentResolver resolver;
    public final MediaScannerConnection scanner;
    public final Host host;

    public final int mode;
    public final long taskId;
    public final SpeedDataV2 speed;
    public final PercentData percent;

    public final TransTaskDir taskHolder;
    public final TransResourceDir taskInfo;
    /**
     * Null until setCredentials runs; start returns false while it is still null.
     */
    public CIFSContextCredentialWrapper credentialWrapper;
    /**
     * Non-null while a pipeline is subscribed: start uses it to refuse a second run, cancel
     * disposes and clears it, and currentState reports doing instead of wait while it is set.
     */
    public Disposable disposable;

    public SmbDownloadTask(LanTransService.DownloadHost service,
                           long taskId,
                           ContentResolver r,
                           MediaScannerConnection scanner,
                           int mode) throws TransException {
        this.logger = new Logger(SmbDownloadTask.class.getSimpleName());
        // The task record is loaded once here, and every later state and fail-count read goes
        // through this holder.
        TransTaskDir task = TransTaskDir.load(taskId);
        TransTask data = task.task;
        // only tasks received over the LAN can be downloaded here
        if (!data.getLan() || data.getSrc()) throw new TransException(1, "加载错误");
        this.host = service;
        this.resolver = r;
        this.scanner = scanner;
        this.taskId = taskId;
        this.mode = mode;
        this.taskHolder = task;
        this.taskInfo = task.store;
        // Seeds progress with work from earlier runs, e.g. total 1000 and processed 400 start this
        // counter at 400 of 1000.
        PercentData p = new PercentData();
        p.total = data.getSizeTotal();
        p.add(data.getSizeProcessed());
        this.percent = p;
        this.speed = new SpeedDataV2();
    }

    /**
     * Synchronized so concurrent callers send state broadcasts one at a time.
     */
    public final synchronized void broadcastState() {
        TransState state = currentState();
        String name = state.name();
        LanTransService.DownloadHost host = (LanTransService.DownloadHost) this.host;
        Context s = host.self();
        Intent intent = new Intent("LanTransService.broad.download.state");
        // setPackage limits delivery to this app's own package.
        intent.setPackage(s.getPackageName());
        intent.putExtra("key.taskId", taskId);
        intent.putExtra("key.state", name);
        s.sendBroadcast(intent);
    }

    /**
     * Android Q and later write through the ContentResolver into a documents target, and older
     * versions write a temp-file target that is handed the media scanner.
     */
    public final String downloadFile(CIFSContext context, FileData file) throws IOException, BaseTransException {
        SaveTarget saveTarget;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveTarget = DocumentsSaveTarget.create(resolver, taskId, file);
        } else {
            saveTarget = new TempFileSaveTarget(taskId, file, scanner);
            logger.debug("create file sys saver");
        }
        // The file's path is used directly as the SMB URL, resolved with the given CIFS context.
        String realPath = file.getPath();
        try {
            // One Buffer serves as the transfer window: each read moves at most 4096 bytes into it
            // and sink.write drains exactly that many, so it is empty again at the top of the
            // loop.
            Buffer buffer = new Buffer();
            try (SmbFile smbFile = new SmbFile(realPath, context);
                 SmbFileInputStream inputStream = new SmbFileInputStream(smbFile)) {

                try (OutputStream outputStream = saveTarget.openOutputStream()) {
                    Source ioSource = Okio.source(inputStream);
                    BufferedSource source = Okio.buffer(ioSource);
                    BufferedSink sink = Okio.buffer(Okio.sink(outputStream));
                    // copy the remote file chunk by chunk, tracking progress and speed
                    long read;
                    while (true) {
                        read = source.read(buffer, 4096);
                        if (read == -1) break;
                        sink.write(buffer, read);
                        // Progress and speed grow per chunk, e.g. a 10000-byte file read in full
                        // 4096-byte chunks adds 4096, 4096 and then 1808.
                        addDownloaded(read);
                        speed.add(read);
                    }
                    // The sink is never closed itself, so this flush pushes its buffered tail into
                    // the output stream before commit.
                    sink.flush();

                    saveTarget.commit();
                    return saveTarget.getPath();
                }
            }
        } catch (IOException e) {
            saveTarget.delete();
            throw e;
        } finally {
            // discard runs on every exit, including after a successful commit.
            saveTarget.discard();
        }
    }

    /**
     * Mirrors downloadFile but saves into media targets, reads the source from the media URI and
     * copies in 131072-byte chunks.
     */
    public final String downloadMedia(CIFSContext context, MediaItem media) throws IOException, BaseTransException {
        SaveTarget saveTarget;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveTarget = MediaStoreSaveTarget.create(resolver, taskId, media);
        } else {
            saveTarget = LegacyMediaSaveTarget.create(taskId, media, scanner);
        }

        String realPath = media.getUri().toString();
        try {
            Buffer buffer = new Buffer();
            try (SmbFile smbFile = new SmbFile(realPath, context);
                 SmbFileInputStream inputStream = new SmbFileInputStream(smbFile)) {

                try (OutputStream outputStream = saveTarget.openOutputStream()) {
                    Source ioSource = Okio.source(inputStream);
                    BufferedSource source = Okio.buffer(ioSource);
                    BufferedSink sink = Okio.buffer(Okio.sink(outputStream));
                    // copy the remote media chunk by chunk, tracking progress and speed
                    long read;
                    while (true) {
                        read = source.read(buffer, 131072);
                        if (read == -1) break;
                        sink.write(buffer, read);
                        addDownloaded(read);
                        speed.add(read);
                    }
                    sink.flush();

                    saveTarget.commit();
                    return saveTarget.getPath();
                }
            }
        } catch (IOException e) {
            saveTarget.delete();
            throw e;
        } finally {
            saveTarget.discard();
        }
    }

    /**
     * Runs the file items of one task in list order, reporting the shared TypeProgress to the
     * emitter after each item.
     */
    public final void downloadFiles(ObservableEmitter e,
                                    TypeProgress p,
                                    List<FileData> list,
                                    CIFSContext context) throws SmbException {
        TransResourceType res = TransResourceType.file;
        long trid = taskId;
        // Earlier result rows are indexed by source index; if two rows share a key, the later one
        // in the list wins.
        List<TransResult> resultList = TransResults.list(trid, res);
        HashMap<String, TransResult> map = new HashMap<>();
        for (TransResult result : resultList) {
            map.put(result.getSrcIndex(), result);
        }

        for (FileData file : list) {
            long size = file.getSize();
            String key = file.getKey();

            TransResult result = map.get(key);
            // already downloaded in an earlier run
            if (result != null && result.getSuccess()) {
                // A success from an earlier run counts the item's full size toward progress
                // without transferring it again.
                addDownloaded(size);
                p.addItem(size, true);
                continue;
            }

            if (result == null) {
                result = TransResults.create(trid, TransResourceType.file, key);
            }
            String path = null;
            boolean success;
            try {
                path = downloadFile(context, file);
                success = true;
                TransResults.markSuccess(result, path);
            } catch (SmbException ex) {
                throw ex;
            } catch (Exception ex) {
                success = false;
                TransResults.markFail(result, ex.getMessage());
                logger.error("download file fail", ex);
            }
            p.addItem(size, success);

            // Disposal is checked only between items, so a cancelled run stops after the current
            // item has finished or failed, and nothing more is emitted.
            if (e.isDisposed()) return;
            e.onNext(p);
        }
    }

    /**
     * Same flow as downloadFiles for media items, with media result rows.
     */
    public final void downloadMedias(ObservableEmitter e,
                                     TypeProgress p,
                                     List<MediaItem> list,
                                     CIFSContext context) throws SmbException {
        TransResourceType res = TransResourceType.media;
        long trid = taskId;
        List<TransResult> resultList = TransResults.list(trid, res);
        HashMap<String, TransResult> map = new HashMap<>();
        for (TransResult result : resultList) {
            map.put(result.getSrcIndex(), result);
        }

        for (MediaItem media : list) {
            long size = media.getSize();
            String key = media.getKey();

            TransResult result = map.get(key);
            // already downloaded in an earlier run
            if (result != null && result.getSuccess()) {
                addDownloaded(size);
                p.addItem(size, true);
                continue;
            }

            if (result == null) {
                result = TransResults.create(trid, TransResourceType.media, key);
            }
            String path = null;
            boolean success;
            try {
                path = downloadMedia(context, media);
                success = true;
                TransResults.markSuccess(result, path);
            } catch (SmbException ex) {
                throw ex;
            } catch (Exception ex) {
                success = false;
                TransResults.markFail(result, ex.getMessage());
                // An interrupted read is logged at debug level rather than as an error, though the
                // item is still marked failed.
                if (ex instanceof InterruptedIOException) {
                    logger.debug("download media fail by interrupted");
                } else {
                    logger.error("download media fail", ex);
                }
            }
            p.addItem(size, success);

            if (e.isDisposed()) return;
            e.onNext(p);
        }
    }

    /**
     * TextUtils.isEmpty is true for null and "", so either gives a guest login; otherwise the name
     * and password are used with a null domain. Each call builds a fresh BaseContext from
     * SmbConfig.jcifsConfig and replaces the previous wrapper, which start reads only when a run
     * begins.
     */
    @Override
    public final int setCredentials(String username, String password) {
        NtlmPasswordAuthenticator c;
        if (TextUtils.isEmpty(username)) {
            c = new NtlmPasswordAuthenticator(null, null, null, NtlmPasswordAuthenticator.AuthenticationType.GUEST);
        } else {
            c = new NtlmPasswordAuthenticator(null, username, password);
        }

        BaseContext ctx = new BaseContext(SmbConfig.jcifsConfig);
        credentialWrapper = new CIFSContextCredentialWrapper(ctx, c);
        return 0;
    }

    /**
     * Returns false when nothing is running; otherwise it disposes the pipeline, clears the field
     * so start can run again and broadcasts the resulting state.
     */
    @Override
    public final boolean cancel() {
        Disposable disposable = this.disposable;
        if (disposable == null) return false;
        disposable.dispose();
        this.disposable = null;
        broadcastState();
        return true;
    }

    @Override
    public final boolean start() throws RemoteException {
        if (disposable != null) {
            logger.warn("last trans request is not finish.");
            return true;
        }

        CIFSContextCredentialWrapper credential = this.credentialWrapper;
        if (credential == null) {
            logger.debug("please do download prepare first");
            return false;
        }

        // The same AtomicReference goes to the handler, the error callback and the dispose
        // callback, so those stages share one slot.
        AtomicReference reference = new AtomicReference<>();
        // Task and progress are reset before the new run begins.
        taskHolder.reset();
        percent.reset();

        // build the download pipeline, run it on the background scheduler and keep its observer
        Observable created = Observable.create(new MultiTaskHandler(this, reference, credential));
        Observable withEvents = created.doOnError(new CallbackDispatcher(13, this, reference));
        Observable withLifecycle = withEvents.doOnDispose(new TaskDispatcher(8, this, reference));
        Observable withEvents2 = withLifecycle.doOnNext(new UiCallback(this, 9));
        Observable withLifecycle2 = withEvents2.doOnSubscribe(new DownloadConsumer(this, 0));
        i_2 mapper = new i_2(this, 3);
        // subscribeOn moves the emitter's work onto the io scheduler, away from the calling binder
        // thread.
        Observable single = withLifecycle2.doFinally(mapper).subscribeOn(Schedulers.io());
        Disposable observer = single.subscribe(new LanCallback(12), new DownloadConsumer(this, 1));
        // Stored only after subscribe returns, and currentState and cancel both read this field.
        this.disposable = observer;

        // With the disposable now set this reports doing, unless the task is already complete with
        // no failures.
        broadcastState();
        return true;
    }

    /**
     * Shared by the skip path and the copy loops, so resumed items and new bytes add to the same
     * counter.
     */
    public final void addDownloaded(long e) {
        percent.add(e);
    }

    /**
     * A complete task with zero failures is always completeSuccess, even while running; otherwise,
     * e.g. complete with 2 failures, the result is doing while a disposable is set and wait when
     * none is.
     */
    public final TransState currentState() {
        TransTaskDir dir = this.taskHolder;
        boolean complete = dir.task.getComplete();
        int count = dir.task.getCountFail();
        if (!complete || count != 0) return disposable != null ? TransState.doing : TransState.wait;
        return TransState.completeSuccess;
    }

    @Override
    public final int getPercent() throws RemoteException {
        return percent.getPercent();
    }

    @Override
    public final String getStateName() {
        return currentState().name();
    }

    @Override
    public final String[] getSpeeds() {
        return speed.getSpeeds();
    }

    /**
     * Reads the count straight from the task record loaded at construction.
     */
    @Override
    public final int getFailCount() throws RemoteException {
        TransTaskDir dir = this.taskHolder;
        return dir.task.getCountFail();
    }

}
