package app.auth;

import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.db.entity.LanPcAuthDao;

import database.DbManager;

/**
 * The login a user gave for each PC share, kept by the PC's name so that the next visit, upload
 * or download to that PC reuses it.
 */
public final class AuthRepository {

    private AuthRepository() {
    }

    public static LanPcAuthDao dao() {
        return DbManager.Holder.INSTANCE.daoSession.getLanPcAuthDao();
    }

    /**
     * The stored login for the PC, or null when none was given.
     */
    public static LanPcAuth getAuth(String pcKey) {
        return dao().queryBuilder()
                .where(LanPcAuthDao.Properties.PcKey.eq(pcKey))
                .orderDesc(LanPcAuthDao.Properties.UpdateTime)
                .limit(1)
                .unique();
    }

    /**
     * Stores name and password for the PC, replacing an earlier login, and returns the entry.
     */
    public static LanPcAuth saveAuth(String pcKey, String name, String pwd) {
        LanPcAuth auth = getAuth(pcKey);
        if (auth == null) {
            auth = new LanPcAuth();
            auth.setPcKey(pcKey);
        }
        auth.setName(name);
        auth.setPwd(pwd);
        auth.setUpdateTime(System.currentTimeMillis());
        dao().insertOrReplace(auth);
        return auth;
    }
}
