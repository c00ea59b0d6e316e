/*
 * Runs the receive pass for one resource type reported in a TypeProgress. It walks every item of
 * that type listed in the task's resource directory and skips those whose stored TransResult is
 * already successful. Every other item is downloaded and saved in turn by blocking on a Single:
 * apps through ApkSaveAction, media and files through MediaSaveAction with type 0 or 1. Each
 * outcome is written to its result record, added to the progress and saved through the view model,
 * so a later pass resumes where an earlier one stopped. A lost connection aborts the whole pass
 * with DisconnectedException.
 */
package app.transfer.task2;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;

import app.transfer.error.DisconnectedException;
import app.transfer.net.CallbackDispatcher;
import app.transfer.net.TransSession;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransResult;

import model.TransResourceType;
import app.db.TransResultRepo;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import storage.TransResourceDir;
import storage.TransTaskDir;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class ProgressSaveConsumer implements Consumer<TypeProgress> {

    public final ContentResolver resolver;

    public final MediaScannerConnection scanConnection;

    public final TaskViewModel viewModel;

    public final TransSession config;

    public final TransResourceDir resourceManager;

    public ProgressSaveConsumer(TaskViewModel viewModel, TransSession config,
                                TransResourceDir resourceManager, ContentResolver resolver,
                                MediaScannerConnection scanConnection) {
        this.viewModel = viewModel;
        this.config = config;
        this.resourceManager = resourceManager;
        this.resolver = resolver;
        this.scanConnection = scanConnection;
    }

    @Override
    public void accept(TypeProgress progress) throws DisconnectedException {
        TransResourceType resourceType = progress.getResourceType();
        boolean result;

        if (progress.getTotal() == 0) return;

        if (TransResourceType.apk.equals(resourceType)) {
            List<AppInfo> list = this.resourceManager.getApps();

            List<TransResult> resultList = TransResultRepo.listResults(this.viewModel.db,
                    TransResourceType.apk);

            // Results are keyed by source index. If two stored results share an index, the one
            // listed later replaces the earlier one in the map.
            HashMap<String, TransResult> resultMap = new HashMap<>();
            for (TransResult r : resultList) {
                resultMap.put(r.getSrcIndex(), r);
            }

            for (AppInfo app : list) {
                String key = AppInfo.srcIndex(app);
                long size = app.getSize();

                TransResult appRes = resultMap.get(key);

                // Apps already saved still count: their size goes to the byte total and they are
                // marked successful. Example: with two apps where the first was saved before,
                // addBytes receives the first app's size here, while the second app's bytes are
                // counted as they arrive through ByteBufLengthConsumer.
                if (appRes != null && appRes.getSuccess()) {
                    this.viewModel.addBytes(size);
                    progress.markItem(size, true);
                    continue;
                }

                // 初始化相应结果
                if (appRes == null) {
                    // A missing record is created before the download, so a failure can be stored
                    // against it.
                    appRes = TransResultRepo.createResult(this.viewModel.db,
                            TransResourceType.apk, key);
                }

                // The connection is checked only for items that still need work, so a pass in
                // which every item is already saved finishes even when disconnected. The exception
                // leaves the loop, so the current item is neither marked nor saved to progress.
                if (!config.isConnected()) {
                    throw new DisconnectedException();
                }

                // 开始同步APP
                try {
                    TransTaskDir taskDir = this.viewModel.taskDir;

                    // The two calls give two paths for the same app. The Single is built with
                    // targetFile as the file to write and apkFile as the rename destination, so
                    // after a successful download apkFile exists and a later pass uses its path
                    // without downloading again.
                    File targetFile = taskDir.getDownloadFile(app, true);
                    File apkFile = taskDir.getDownloadFile(app, false);
                    Single dataSource;
                    if (apkFile.exists()) {
                        dataSource = Single.just(apkFile.getAbsolutePath());
                    } else {
                        Single callback = Single.create(
                                new ApkSaveAction(
                                        this.viewModel, targetFile, this.config, app, apkFile
                                )
                        );

                        // doFinally attaches CallbackDispatcher(8, ...) so that it runs once the
                        // Single ends, whether it succeeded or failed.
                        dataSource = callback.doFinally(new CallbackDispatcher(8,
                                targetFile, app));
                    }

                    // blockingGet rethrows the Single's error, and the catch turns any exception
                    // into a failed result with its message. Only this item is affected, and the
                    // loop moves on to the next one.
                    TransResultRepo.markSuccess(appRes, (String) dataSource.blockingGet());
                    result = true;
                } catch (Exception e) {
                    TransResultRepo.markFailed(appRes, e.getMessage());
                    result = false;
                }
                // Progress is saved after every item with false, whereas TaskEventConsumer saves
                // it with true.
                progress.markItem(size, result);
                this.viewModel.saveProgress(progress, false);
            }
        } else if (TransResourceType.media.equals(resourceType)) {
            List<MediaItem> list = this.resourceManager.getMedia();

            List<TransResult> result_list = TransResultRepo.listResults(this.viewModel.db,
                    TransResourceType.media);

            HashMap<String, TransResult> resultMap = new HashMap<>();
            for (TransResult r : result_list) {
                resultMap.put(r.getSrcIndex(), r);
            }

            for (MediaItem item : list) {
                long size = item.getSize();
                String key = item.getSrcIndex();
                TransResult res = resultMap.get(key);

                if (res != null && res.getSuccess()) {
                    this.viewModel.addBytes(size);
                    progress.markItem(size, true);
                    continue;
                }

                // 初始化相应结果
                if (res == null) {
                    res = TransResultRepo.createResult(this.viewModel.db,
                            TransResourceType.media, key);
                }

                if (!config.isConnected()) {
                    throw new DisconnectedException();
                }

                // 执行保存任务
                try {
                    // The task id comes from the task loaded in the view model's task directory.
                    long taskId = this.viewModel.taskDir.task.getId();

                    Single callback = Single.create(
                            new MediaSaveAction(
                                    this.viewModel, this.resolver, taskId, item,
                                    this.scanConnection, this.config, 0
                            )
                    );

                    // Type 0 makes MediaSaveAction cast the payload to MediaItem.
                    TransResultRepo.markSuccess(res, (String) callback.blockingGet());
                    result = true;
                } catch (Exception e) {
                    TransResultRepo.markFailed(res, e.getMessage());
                    result = false;
                }

                progress.markItem(size, result);

                this.viewModel.saveProgress(progress, false);
            }
        } else if (TransResourceType.file.equals(resourceType)) {
            List<FileData> list = this.resourceManager.getFiles();

            List<TransResult> result_list = TransResultRepo.listResults(this.viewModel.db,
                    TransResourceType.file);

            HashMap<String, TransResult> resultMap = new HashMap<>();
            for (TransResult r : result_list) {
                resultMap.put(r.getSrcIndex(), r);
            }

            for (FileData item : list) {
                long size = item.getSize();
                String key = item.getSrcIndex();
                TransResult res = resultMap.get(key);

                if (res != null && res.getSuccess()) {
                    this.viewModel.addBytes(size);
                    progress.markItem(size, true);
                    continue;
                }

                // 初始化相应结果
                if (res == null) {
                    res = TransResultRepo.createResult(this.viewModel.db,
                            TransResourceType.file, key);
                }

                if (!config.isConnected()) {
                    throw new DisconnectedException();
                }

                // 执行保存任务
                try {
                    long taskId = this.viewModel.taskDir.task.getId();

                    // Type 1 selects the FileData branch of MediaSaveAction.
                    Single action = Single.create(
                            new MediaSaveAction(
                                    this.viewModel, this.resolver, taskId, item,
                                    this.scanConnection, this.config, 1
                            )
                    );

                    TransResultRepo.markSuccess(res, (String) action.blockingGet());
                    result = true;
                } catch (Exception e) {
                    TransResultRepo.markFailed(res, e.getMessage());
                    result = false;
                }

                progress.markItem(size, result);

                this.viewModel.saveProgress(progress, false);
            }
        }
    }
}
