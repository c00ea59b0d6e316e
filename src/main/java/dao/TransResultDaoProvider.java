package dao;

import com.quavetia.app.transfer.db.entity.TransResultDao;

import database.DbManager;

/**
 * The DAO of the transfer result rows.
 */
public final class TransResultDaoProvider {

    public static TransResultDao get() {
        return DbManager.Holder.INSTANCE.daoSession.getTransResultDao();
    }
}
