/*
 * Downloads one app package from the peer and moves it into place, as the body of an RxJava
 * Single. subscribe opens apkFile for writing and requests "/download/apk" with a JSON query that
 * carries only the package name and the app name. Each received buffer is counted into the owner's
 * byte total and then written to the file, and subscribe blocks until the stream ends. Only after
 * the stream is closed does it rename the written file to targetFile and emit its absolute path,
 * or emit an error if the rename fails.
 */
package app.transfer.task2;

import app.transfer.error.BaseTransException;
import app.transfer.net.BaseNettyHandler;
import app.transfer.net.LanCallback;
import app.transfer.net.TransSession;

import io.reactivex.Observable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存App Action
 */
public final class ApkSaveAction implements SingleOnSubscribe {

    public final File apkFile;

    public final File targetFile;

    public final AppInfo appInfo;

    public final TransSession config;

    public final TaskViewModel owner;

    public ApkSaveAction(TaskViewModel owner, File apkFile, TransSession config, AppInfo appInfo, File targetFile) {
        this.owner = owner;
        this.apkFile = apkFile;
        this.config = config;
        this.appInfo = appInfo;
        this.targetFile = targetFile;
    }

    @Override
    public void subscribe(SingleEmitter callback) throws IOException {
        TransSession config = this.config;
        AppInfo appInfo = this.appInfo;
        TaskViewModel owner = this.owner;

        File fileDownload;
        try (
                FileOutputStream fos = new FileOutputStream(fileDownload = this.apkFile)
        ) {
            final AppInfo query_app = new AppInfo();
            query_app.setPackageName(appInfo.getPackageName());
            query_app.setName(appInfo.getName());

            Observable dataStream = config.requestWithTimeout(3600, "/download/apk",
                    BaseNettyHandler.gson.toJson(query_app));
            Observable step1 = dataStream.doOnNext(
                    new ByteBufLengthConsumer(owner, 2)
            );
            Observable step2 = step1.doOnNext(
                    new FileByteBufWriter(fos, 1)
            );
            // defaultIfEmpty turns an empty response into one empty buffer, so lastOrError still
            // has an item. The Boolean from LanCallback(10) is only logged and does not decide
            // what is emitted.
            boolean flag = (Boolean) step2.defaultIfEmpty(Unpooled.EMPTY_BUFFER).lastOrError().map(
                    new LanCallback(10)
            ).blockingGet();

            TaskViewModel.LOG.info("apk save result " + flag);
        }

        // The rename runs after try-with-resources has closed the stream, so the whole file is
        // written before it is moved. renameTo reports failure by returning false, and that
        // becomes a BaseTransException with code 1.
        File targetFile = this.targetFile;
        if (fileDownload.renameTo(targetFile)) {
            callback.onSuccess(targetFile.getAbsolutePath());
        } else {
            callback.onError(new BaseTransException(1, "保存失败"));
        }
    }
}
