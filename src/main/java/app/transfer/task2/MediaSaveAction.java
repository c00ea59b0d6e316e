package app.transfer.task2;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.os.Build;

import app.transfer.net.BaseNettyHandler;
import app.transfer.net.LanCallback;
import app.transfer.net.TransSession;
import app.transfer.save.FileStoreSaveTarget;
import app.transfer.save.FileSysSaveTarget;
import app.transfer.save.LegacyMediaSaveTarget;
import app.transfer.save.MediaStoreSaveTarget;
import app.transfer.save.SaveTarget;

import ca.p_2;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.OutputStream;

import na.q_2;

/**
 * Saves one item through a SaveTarget. Type 0 takes a MediaItem and any other type a FileData. A
 * payload of the wrong class makes the cast throw.
 */
public final class MediaSaveAction implements p_2 {

    public final ContentResolver resolver;

    public final MediaScannerConnection scanConnection;

    public final long taskId;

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
    public void b(oa.a_2.a_3 callback) throws IOException {
        ContentResolver resolver = this.resolver;
        MediaScannerConnection scanConnection = this.scanConnection;
        long taskId = this.taskId;
        TaskViewModel owner = this.owner;
        Object data = this.payload;
        TransSession config = this.config;
        SaveTarget saveTool;
        na.f_2 step1;
        na.f_2 step2;

        switch (this.type) {
            case 0: {
                final MediaItem item = (MediaItem) data;

                // From API 29 (Android 10) the save goes through the ContentResolver. Older
                // releases get the scanner connection instead.
                if (Build.VERSION.SDK_INT >= 29) {
                    saveTool = MediaStoreSaveTarget.create(resolver, taskId, item);
                } else {
                    saveTool = LegacyMediaSaveTarget.create(taskId, item, scanConnection);
                }

                try {
                    // The stream closes before commit, so commit only sees fully flushed output.
                    try (
                            OutputStream os = saveTool.openOutputStream()
                    ) {
                        step1 = new na.f_2<>(
                                config.fetchMedia(item),
                                new ByteBufLengthConsumer(owner, 1),
                                ia.a_2.c,
                                ia.a_2.b
                        );
                        // The length consumer sits before the writer. Writing drains the buffer,
                        // so counting afterwards would add zero.
                        step2 = new na.f_2<>(
                                step1,
                                new StreamByteBufWriter(os, 0),
                                ia.a_2.c,
                                ia.a_2.b
                        );

                        boolean result = (Boolean) new oa.i_2<>(
                                new q_2<>(step2.a(Unpooled.EMPTY_BUFFER)),
                                new LanCallback(9)
                        ).c();

                        // A false result is only logged. Commit still runs and the item counts as
                        // saved.
                        if (!result) {
                            TaskViewModel.LOG.info("media save result fail");
                        }
                    }
                    saveTool.commit();
                    callback.onSuccess(saveTool.getPath());
                } catch (Exception e) {
                    // On any failure the partial output is cancelled, and the error goes to the
                    // callback instead of propagating.
                    saveTool.cancel();
                    callback.onError(e);
                } finally {
                    // Runs on every path, after either commit or cancel.
                    saveTool.release();
                }
                break;
            }
            default: {
                final FileData file = (FileData) data;

                if (Build.VERSION.SDK_INT >= 29) {
                    saveTool = FileStoreSaveTarget.create(resolver, taskId, file);
                } else {
                    saveTool = new FileSysSaveTarget(taskId, file, scanConnection);
                    TaskViewModel.LOG.info("create file sys saver");
                }

                try {
                    try (
                            OutputStream os = saveTool.openOutputStream()
                    ) {
                        // Only name and path are sent with the request, not the whole FileData.
                        final FileData query_file = new FileData();
                        query_file.setName(file.getName());
                        query_file.setPath(file.getPath());

                        ca.g_2 dataStream = config.requestWithTimeout(3600, "/download/file",
                                BaseNettyHandler.gson.toJson(query_file));
                        step1 = new na.f_2<>(
                                dataStream,
                                new ByteBufLengthConsumer(owner, 3),
                                ia.a_2.c,
                                ia.a_2.b
                        );
                        step2 = new na.f_2<>(
                                step1,
                                new StreamByteBufWriter(os, 1),
                                ia.a_2.c,
                                ia.a_2.b
                        );

                        boolean flag = (Boolean) new oa.i_2<>(
                                new q_2<>(step2.a(Unpooled.EMPTY_BUFFER)),
                                new LanCallback(11)
                        ).c();

                        if (!flag) {
                            TaskViewModel.LOG.info("file save result fail");
                        }
                    }

                    saveTool.commit();
                    callback.onSuccess(saveTool.getPath());
                } catch (Exception e) {
                    saveTool.cancel();
                    callback.onError(e);
                } finally {
                    saveTool.release();
                }
                break;
            }
        }
    }
}
