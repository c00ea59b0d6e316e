package dao;

import com.quavetia.app.transfer.db.entity.TransTaskDao;

import database.DbManager;

/**
 * The DAO of the transfer task rows.
 */
public final class TransTaskDaoProvider {

    public static TransTaskDao get() {
        return DbManager.Holder.INSTANCE.daoSession.getTransTaskDao();
    }
}
