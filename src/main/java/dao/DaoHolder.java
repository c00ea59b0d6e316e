package dao;

import com.quavetia.app.transfer.db.entity.TransTaskDao;

import database.DbManager;

/**
 * The DAOs that the services use.
 */
public final class DaoHolder {

    public static TransTaskDao taskDao() {
        return DbManager.Holder.INSTANCE.daoSession.getTransTaskDao();
    }
}
