package database;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.db.entity.TransTaskDao;

import app.transfer.ipc.PeerInfo;

/**
 * Access to the transfer task rows.
 */
public final class TaskRepository {

    public static TransTaskDao getTaskDao() {
        return DbManager.Holder.INSTANCE.daoSession.getTransTaskDao();
    }

    public static TransTaskDao dao() {
        return getTaskDao();
    }

    /**
     * A new, unsaved task row: this phone sends to the given device unless the caller says
     * otherwise. createTime is when the task was made, time names its directory.
     */
    public static TransTask createTask(PeerInfo peer, DeviceInfo device, long totalSize, long createTime, long time) {
        TransTask task = new TransTask();
        task.setTaskTime(createTime);
        task.setPathTime(time);
        task.setUpdateTime(createTime);
        task.setSrc(true);
        task.setSrcDevice(DeviceInfo.local().toString());
        task.setDstDevice(device != null ? device.toString() : null);
        task.setSrcName(peer != null ? peer.name : null);
        task.setSizeTotal(totalSize);
        return task;
    }

    /**
     * Stores the processed bytes and items of the task. It is complete once the processed bytes
     * reach the total.
     */
    public static void updateProgress(TransTask task, long sizeProcessed, int countProcessed) {
        task.setSizeProcessed(sizeProcessed);
        task.setCountProcessed(countProcessed);
        task.setComplete(task.getSizeTotal() > 0 && sizeProcessed >= task.getSizeTotal());
        task.setUpdateTime(System.currentTimeMillis());
        getTaskDao().update(task);
    }
}
