package app.db;

import com.quavetia.app.transfer.db.entity.TransResult;

import java.util.List;

import dao.TransResults;
import model.TransResourceType;

/**
 * The per-item results of one task. An instance is bound to its task id; the static calls go
 * through dao.TransResults.
 */
public final class TransResultRepo {

    public final long taskId;

    public TransResultRepo(long taskId) {
        this.taskId = taskId;
    }

    public static List<TransResult> query(long taskId, TransResourceType type) {
        return TransResults.list(taskId, type);
    }

    public static List<TransResult> listResults(TransResultRepo db, TransResourceType type) {
        return TransResults.list(db.taskId, type);
    }

    /**
     * Inserts a not-yet-successful row for the item, so a failure has a row to be recorded against.
     */
    public static TransResult createResult(TransResultRepo db, TransResourceType type, String key) {
        return TransResults.create(db.taskId, type, key);
    }

    public static void markSuccess(TransResult result, String path) {
        TransResults.markSuccess(result, path);
    }

    public static void markFailed(TransResult result, String message) {
        TransResults.markFail(result, message);
    }
}
