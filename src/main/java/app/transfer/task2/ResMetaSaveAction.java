/*
 * Downloads the metadata for one resource type into a file and moves it into place, as the body of
 * an RxJava Single. It requests "/download/res-meta" with the resource type's name as the body and
 * 10 as the timeout, counts each buffer and writes it into metaFile, and blocks until the stream
 * ends. After the file is closed it renames it to targetFile. On success it emits the path held in
 * transData rather than the file's own path; a failed rename emits BaseTransException with code 1.
 */
package app.transfer.task2;

import app.transfer.error.BaseTransException;
import app.transfer.net.LanCallback;
import app.transfer.net.TransSession;

import io.reactivex.Observable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.quavetia.app.transfer.bo.trans.TransData;

import model.TransResourceType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ResMetaSaveAction implements SingleOnSubscribe {

    public final TransResourceType resource;

    public final File targetFile;

    public final File metaFile;

    public final TransData transData;

    public final TransSession config;

    public final TaskViewModel owner;

    public ResMetaSaveAction(TaskViewModel owner, File metaFile, TransSession config, TransResourceType resource, File targetFile, TransData transData) {
        this.owner = owner;
        this.metaFile = metaFile;
        this.config = config;
        this.resource = resource;
        this.targetFile = targetFile;
        this.transData = transData;
    }

    @Override
    public void subscribe(SingleEmitter callback) throws IOException {
        TransResourceType resource = this.resource;
        TaskViewModel owner = this.owner;

        File fileDownload;
        try (FileOutputStream fos = new FileOutputStream(fileDownload = this.metaFile)) {
            Observable dataStream = this.config.requestWithTimeout(10, "/download/res-meta",
                    resource.name());
            Observable result = dataStream.doOnNext(
                    new ByteBufLengthConsumer(owner, 0)
            );
            Observable step2 = result.doOnNext(
                    new FileByteBufWriter(fos, 0)
            );
            // No defaultIfEmpty is applied here, so an empty response makes lastOrError fail with
            // NoSuchElementException. That error comes out of blockingGet before the rename is
            // reached.
            boolean flag = (Boolean) step2.lastOrError().map(
                    new LanCallback(8)
            ).blockingGet();

            TaskViewModel.LOG.infof("res-detail [%s] sync %s", resource.name(), flag ? "success" : "fail");
        }

        if (fileDownload.renameTo(this.targetFile)) {
            callback.onSuccess(this.transData.getPath());
        } else {
            callback.onError(new BaseTransException(1, "保存失败"));
        }
    }
}
