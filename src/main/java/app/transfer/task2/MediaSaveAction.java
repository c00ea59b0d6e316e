/*
 * Saves one received media item or file through a SaveTarget, as the body of an RxJava Single. The
 * type field picks the case: 0 treats the payload as a MediaItem fetched with fetchMedia, and any
 * other value treats it as FileData requested from "/download/file". From API 29 the target is
 * MediaStore or documents storage; below that it is a legacy media or temp-file target. Each case
 * opens the target's stream, counts and copies every buffer into it, blocks until the stream ends,
 * then commits and emits the target's path. On an exception it deletes the target and emits the
 * error.
 */
package app.transfer.task2;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.os.Build;

import app.transfer.net.BaseNettyHandler;
import app.transfer.net.LanCallback;
import app.transfer.net.TransSession;
import app.transfer.save.DocumentsSaveTarget;
import app.transfer.save.TempFileSaveTarget;
import app.transfer.save.LegacyMediaSaveTarget;
import app.transfer.save.MediaStoreSaveTarget;
import app.transfer.save.SaveTarget;

import io.reactivex.Observable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.OutputStream;

public final class MediaSaveAction implements SingleOnSubscribe {

    public final ContentResolver resolver;

    public final MediaScannerConnection scanConnection;

    /**
     * Task id handed to the save-target factories together with the item.
     */
    public final long taskId;

    /**
     * Holds either a MediaItem or a FileData, and it must match type. The cast in subscribe
     * happens before any try block, so a mismatch throws ClassCastException straight out of
     * subscribe.
     */
    public final Object payload;

    public final TransSession config;

    public final TaskViewModel owner;

    public final int type;

    public MediaSaveAction(TaskViewModel owner, ContentResolver resolver, long taskId,
                           Object payload, MediaScannerConnection scanConnection,
                           TransSession config, int type) {
        this.type = type;
        this.owner = owner;
        this.resolver = resolver;
        this.taskId = taskId;
        this.payload = payload;
        this.scanConnection = scanConnection;
        this.config = config;
    }

    @Override
    public void subscribe(SingleEmitter callback) throws IOException {
        ContentResolver resolver = this.resolver;
        MediaScannerConnection scanConnection = this.scanConnection;
        long taskId = this.taskId;
        TaskViewModel owner = this.owner;
        Object data = this.payload;
        TransSession config = this.config;
        SaveTarget saveTool;
        Observable step1;
        Observable step2;

        switch (this.type) {
            case 0: {
                final MediaItem item = (MediaItem) data;

                // SDK_INT 29 is Android 10. From that version the MediaStore target is used; below
                // it the legacy target is used, and it also receives the scanner connection.
                if (Build.VERSION.SDK_INT >= 29) {
                    saveTool = MediaStoreSaveTarget.create(resolver, taskId, item);
                } else {
                    saveTool = LegacyMediaSaveTarget.create(taskId, item, scanConnection);
                }

                // The outer try covers both the streaming and the commit. A failure at any point,
                // including while the inner try-with-resources closes the stream, therefore ends
                // in delete and onError rather than commit.
                try {
                    try (
                            OutputStream os = saveTool.openOutputStream()
                    ) {
                        step1 = config.fetchMedia(item).doOnNext(
                                new ByteBufLengthConsumer(owner, 1)
                        );
                        step2 = step1.doOnNext(
                                new StreamByteBufWriter(os, 0)
                        );

                        // An empty stream becomes one empty buffer so that lastOrError succeeds. A
                        // false result from LanCallback(9) is only logged, and commit still
                        // follows.
                        boolean result = (Boolean) step2.defaultIfEmpty(Unpooled.EMPTY_BUFFER).lastOrError().map(
                                new LanCallback(9)
                        ).blockingGet();

                        if (!result) {
                            TaskViewModel.LOG.info("media save result fail");
                        }
                    }
                    // commit runs after the inner try-with-resources has closed the output stream,
                    // so the target holds its full contents when it is committed.
                    saveTool.commit();
                    callback.onSuccess(saveTool.getPath());
                } catch (Exception e) {
                    saveTool.delete();
                    callback.onError(e);
                } finally {
                    // discard runs on both paths, after commit on success and after delete on
                    // failure.
                    saveTool.discard();
                }
                break;
            }
            default: {
                final FileData file = (FileData) data;

                if (Build.VERSION.SDK_INT >= 29) {
                    saveTool = DocumentsSaveTarget.create(resolver, taskId, file);
                } else {
                    saveTool = new TempFileSaveTarget(taskId, file, scanConnection);
                    TaskViewModel.LOG.info("create file sys saver");
                }

                try {
                    try (
                            OutputStream os = saveTool.openOutputStream()
                    ) {
                        // The query sent to the peer carries only the name and path, serialized
                        // with the shared gson instance.
                        final FileData query_file = new FileData();
                        query_file.setName(file.getName());
                        query_file.setPath(file.getPath());

                        Observable dataStream = config.requestWithTimeout(3600, "/download/file",
                                BaseNettyHandler.gson.toJson(query_file));
                        step1 = dataStream.doOnNext(
                                new ByteBufLengthConsumer(owner, 3)
                        );
                        step2 = step1.doOnNext(
                                new StreamByteBufWriter(os, 1)
                        );

                        // Here LanCallback is given 11, and its Boolean is only logged, as in the
                        // media case.
                        boolean flag = (Boolean) step2.defaultIfEmpty(Unpooled.EMPTY_BUFFER).lastOrError().map(
                                new LanCallback(11)
                        ).blockingGet();

                        if (!flag) {
                            TaskViewModel.LOG.info("file save result fail");
                        }
                    }

                    saveTool.commit();
                    callback.onSuccess(saveTool.getPath());
                } catch (Exception e) {
                    saveTool.delete();
                    callback.onError(e);
                } finally {
                    saveTool.discard();
                }
                break;
            }
        }
    }
}
