/*
 * Each helper reaches the shared daoSession through dao(). create inserts a row marked not saved.
 * markSuccess or markFail later overwrite success and result on that same object and write it back
 * with update.
 */
package dao;

import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransResultDao;

import java.util.List;

import database.DbManager;
import model.TransResourceType;

/**
 * The per-item results of a task: one row per item key and type, saying whether the item was
 * saved and where (or why it failed).
 */
public final class TransResults {

    public static TransResultDao dao() {
        return DbManager.Holder.INSTANCE.daoSession.getTransResultDao();
    }

    /**
     * Rows match on the task id and on the type's enum name, which create stores as the data type.
     */
    public static List<TransResult> list(long taskId, TransResourceType type) {
        return dao().queryBuilder()
                .where(TransResultDao.Properties.TaskId.eq(taskId),
                        TransResultDao.Properties.DataType.eq(type.name()))
                .list();
    }

    /**
     * The row is inserted before the outcome is known, with key stored as srcIndex and success
     * false.
     */
    public static TransResult create(long taskId, TransResourceType type, String key) {
        TransResult result = new TransResult();
        result.setTaskId(taskId);
        result.setDataType(type.name());
        result.setSrcIndex(key);
        result.setSuccess(false);
        dao().insert(result);
        return result;
    }

    /**
     * result holds the saved path here but the failure message in markFail.
     */
    public static void markSuccess(TransResult result, String path) {
        result.setSuccess(true);
        result.setResult(path);
        dao().update(result);
    }

    public static void markFail(TransResult result, String message) {
        result.setSuccess(false);
        result.setResult(message);
        dao().update(result);
    }
}
