package database;

import com.quavetia.app.transfer.db.entity.TransResult;

/**
 * The app's database, for saving rows.
 */
public final class AppDatabase {
    private static final AppDatabase INSTANCE = new AppDatabase();

    public static AppDatabase instance() {
        return INSTANCE;
    }

    /** Inserts the result, or updates it when it has an id. */
    public void save(TransResult result) {
        DbManager.Holder.INSTANCE.daoSession.getTransResultDao().save(result);
    }
}
