/*
 * Ties a TransTask database row to its task directory under the app's task storage, which holds
 * the moved resource in res, progress in pro.json and downloaded APKs in down. create turns a
 * stored resource into a task: it reserves a directory, moves the resource into it, writes empty
 * progress and saves a new row, while load and the constructor reopen an existing one.
 * updateProgress merges per-type progress and copies the totals to the row, writing pro.json only
 * when asked.
 */
package storage;

import common.ErrorCode;

import com.google.gson.Gson;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.trans.TaskProgress;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.db.entity.TransTask;

import database.TaskRepository;
import app.transfer.error.TransException;
import app.transfer.ipc.PeerInfo;

import util.FileUtils;

import log.Logger;

import app.App;

import java.io.File;
import java.util.Locale;

public final class TransTaskDir {
    public static final Logger LOG = new Logger(TransTaskDir.class.getSimpleName());
    public static final Gson gson = new Gson();
    public final File dir;
    public final TransResourceDir store;
    public final TaskProgress progress;
    public final TransTask task;
    /**
     * The same task row, as the upload session's finish reads the processed size from it.
     */
    public final TransTask stats;

    public TransTaskDir(TransTask task) throws TransException {
        this.task = task;
        this.stats = task;
        long pathId = task.getPathTime();
        this.dir = new File(App.Holder.instance.storageDirs.taskDir, Long.toString(pathId));
        // The resource must already sit in res with its meta.json, or construction throws.
        this.store = new TransResourceDir(new File(this.dir, "res"));
        File meta = new File(this.dir, "pro.json");
        ErrorCode.RESOURCE_NOT_FOUND.doAssert(meta.exists());
        String data = FileUtils.readFileToString(meta);
        this.progress = (TaskProgress) gson.fromJson(data, TaskProgress.class);
        ErrorCode.RESOURCE_NOT_FOUND.doAssert(this.progress != null);
    }

    public static TransTaskDir create(PeerInfo peer, final long resourceTime, DeviceInfo deviceInfo,
                                      String lanFilePath, boolean src)
            throws TransException {
        File res = new File(App.Holder.instance.storageDirs.resourceDir, Long.toString(resourceTime));

        TransResourceDir resource = new TransResourceDir(res);
        long totalSize = 0;
        // The total counts list files as well as data: sizes 1000 and 200 with list sizes 50 and
        // 10 give 1260.
        for (TransData transData : resource.resource.getDataList()) {
            totalSize += transData.getSize();
            totalSize += transData.getListSize();
        }

        final long createTime = System.currentTimeMillis();
        // Same backward search as TransResourceDir.create; createTime stays fixed while time
        // becomes the directory name.
        long time = createTime + 1;
        File dir;

        // Walk back from the creation time until a free directory name can be created
        while (true) {
            dir = new File(App.Holder.instance.storageDirs.taskDir, Long.toString(--time));
            if (dir.exists()) {
                continue;
            }
            if (dir.mkdir()) {
                break;
            }
            LOG.warn("create res dir fail: " + dir.getPath());
            ErrorCode.RESOURCE_NOT_FOUND.doAssert(dir.exists());
        }

        // This moves rather than copies, so after it succeeds the resource directory is gone from
        // the resource storage.
        if (!res.renameTo(new File(dir, "res"))) {
            LOG.info("res move fail: " + res.getPath() + " -> " + new File(dir, "res").getPath());
            throw new TransException(1, "创建任务失败");
        }

        saveProgress(dir, new TaskProgress());

        TransTask task = TaskRepository.createTask(peer, deviceInfo, totalSize, createTime, time);
        task.setLan(true);
        task.setLanPath(lanFilePath);
        task.setSrc(src);
        // For a receiving task, the local device is the destination and the peer's deviceInfo is
        // the source; for a sending task, neither is set here.
        if (!src) {
            task.setDstDevice(DeviceInfo.local().toString());
            task.setSrcDevice(deviceInfo.toString());
        }

        TaskRepository.dao().save(task);
        return new TransTaskDir(task);
    }

    public static void saveProgress(File dir, TaskProgress progress) {
        File meta = new File(dir, "pro.json");
        FileUtils.writeStringToFile(meta, gson.toJson(progress));
    }

    /**
     * Creates down on first use and logs whether mkdir succeeded. The name is
     * package.versionCode.apk, with .tmp added for the temporary copy; for example, version 12 of
     * pkg gives pkg.12.apk and pkg.12.apk.tmp.
     */
    public File getDownloadFile(AppInfo info, boolean tmp) {
        File dir = new File(this.dir, "down");
        if (!dir.exists()) LOG.info("mk download path " + dir.mkdir());

        // Locale.US keeps the version number in ASCII digits.
        String base = String.format(Locale.US, "%s.%d", info.getPackageName(), info.getVersionCode());
        String path = String.format(Locale.US, "%s.apk%s", base, tmp ? ".tmp" : "");
        return new File(dir, path);
    }

    public void refresh() {
        TaskRepository.dao().refresh(task);
    }

    /**
     * Clears progress in memory, in pro.json and in the row, which is set to zero size and count.
     */
    public void reset() {
        progress.reset();
        saveProgress(dir, progress);
        TaskRepository.updateProgress(task, 0, 0);
    }

    public static TransTaskDir load(long time) throws TransException {
        TransTask task = TaskRepository.dao().load(time);
        // A time with no stored row raises TASK_NOT_FOUND rather than returning null.
        ErrorCode.TASK_NOT_FOUND.assertNotNull(task);
        return new TransTaskDir(task);
    }

    /**
     * The totals come from the merged TaskProgress, so the row reflects all types together; with
     * save set to false, pro.json lags behind until a later save or reset.
     */
    public void updateProgress(TypeProgress progress, boolean save) {
        this.progress.update(progress);

        long finish = this.progress.getProcessedSize();
        int count = this.progress.getProcessedCount();

        TaskRepository.updateProgress(this.task, finish, count);
        if (save) saveProgress(dir, this.progress);
        LOG.info("task progress: " + task.getSizeProcessed() + "/" + task.getSizeTotal());
    }
}
