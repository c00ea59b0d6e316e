package app.transfer.task2;

import app.transfer.error.BaseTransException;
import app.transfer.net.BaseNettyHandler;
import app.transfer.net.LanCallback;
import app.transfer.net.TransSession;

import ca.p_2;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import na.q_2;

/**
 * 保存App Action
 */
public final class ApkSaveAction implements p_2 {

    public final File apkFile;

    public final File targetFile;

    public final AppInfo appInfo;

    public final TransSession config;

    public final TaskViewModel owner;

    /**
     * Writes go into apkFile, which is then renamed to targetFile. ProgressSaveConsumer passes its
     * final path as targetFile's counterpart, so argument order matters here.
     */
    public ApkSaveAction(TaskViewModel owner, File apkFile, TransSession config, AppInfo appInfo, File targetFile) {
        this.owner = owner;
        this.apkFile = apkFile;
        this.config = config;
        this.appInfo = appInfo;
        this.targetFile = targetFile;
    }

    @Override
    public void b(oa.a_2.a_3 callback) throws IOException {
        TransSession config = this.config;
        AppInfo appInfo = this.appInfo;
        TaskViewModel owner = this.owner;

        // Assigned inside the resource header so the rename after the block can still use it.
        File fileDownload;
        try (
                FileOutputStream fos = new FileOutputStream(fileDownload = this.apkFile)
        ) {
            final AppInfo query_app = new AppInfo();
            query_app.setPackageName(appInfo.getPackageName());
            query_app.setName(appInfo.getName());

            ca.g_2 dataStream = config.requestWithTimeout(3600, "/download/apk",
                    BaseNettyHandler.gson.toJson(query_app));
            na.f_2 step1 = new na.f_2<>(
                    dataStream,
                    new ByteBufLengthConsumer(owner, 2),
                    ia.a_2.c,
                    ia.a_2.b
            );
            na.f_2 step2 = new na.f_2<>(
                    step1,
                    new FileByteBufWriter(fos, 1),
                    ia.a_2.c,
                    ia.a_2.b
            );
            boolean flag = (Boolean) new oa.i_2<>(
                    new q_2<>(step2.a(Unpooled.EMPTY_BUFFER)),
                    new LanCallback(10)
            ).c();

            // The flag is only logged. The rename alone decides which callback fires.
            TaskViewModel.LOG.info("apk save result " + flag);
        }

        File targetFile = this.targetFile;
        // Renaming only after the stream is closed keeps the target absent until the download
        // ends. renameTo returns false instead of throwing.
        if (fileDownload.renameTo(targetFile)) {
            callback.onSuccess(targetFile.getAbsolutePath());
        } else {
            callback.onError(new BaseTransException(1, "保存失败"));
        }
    }
}
