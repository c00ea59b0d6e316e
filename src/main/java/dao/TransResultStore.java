package dao;

import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransResultDao;

import java.util.List;

import database.DbManager;
import model.TransResourceType;

/**
 * The transfer result rows.
 */
public final class TransResultStore {

    public static TransResultDao dao() {
        return DbManager.Holder.INSTANCE.daoSession.getTransResultDao();
    }

    /** The results of one task for one data type. */
    public static List<TransResult> query(long taskId, TransResourceType type) {
        return TransResultDao.findByTask(taskId, type);
    }
}
