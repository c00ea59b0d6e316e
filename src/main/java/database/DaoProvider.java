package database;

import com.quavetia.app.transfer.db.entity.TransTaskDao;

/**
 * The DAOs that the pages use.
 */
public final class DaoProvider {

    public static TransTaskDao transTaskDao() {
        return DbManager.Holder.INSTANCE.daoSession.getTransTaskDao();
    }
}
