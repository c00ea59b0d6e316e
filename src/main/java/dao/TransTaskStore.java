/*
 * Hands out the task DAO from DbManager's shared daoSession.
 */
package dao;

import com.quavetia.app.transfer.db.entity.TransTaskDao;

import database.DbManager;

/**
 * The transfer task rows.
 */
public final class TransTaskStore {

    public static TransTaskDao dao() {
        return DbManager.Holder.INSTANCE.daoSession.getTransTaskDao();
    }
}
