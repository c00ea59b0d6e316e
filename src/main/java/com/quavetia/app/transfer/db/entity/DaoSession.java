/*
 * Holds one DAO per table for one identity scope. The constructor clones each registered config,
 * sets up its identity cache, builds the DAO on it and registers that DAO under its entity class.
 * The getters hand out these four DAOs, and clear empties all four caches at once. Entities loaded
 * through one session are therefore cached apart from those of other sessions made by the same
 * DaoMaster.
 */
package com.quavetia.app.transfer.db.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the app's DAOs.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig lanDeviceItemDaoConfig;
    private final DaoConfig lanPcAuthDaoConfig;
    private final DaoConfig transResultDaoConfig;
    private final DaoConfig transTaskDaoConfig;

    private final LanDeviceItemDao lanDeviceItemDao;
    private final LanPcAuthDao lanPcAuthDao;
    private final TransResultDao transResultDao;
    private final TransTaskDao transTaskDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clone before initIdentityScope: the map is shared by every session of the same master,
        // so setting up the original would let sessions share one cache.
        lanDeviceItemDaoConfig = daoConfigMap.get(LanDeviceItemDao.class).clone();
        // With IdentityScopeType.None no cache is kept; with Session a per-key cache of loaded
        // entities is created for this session only.
        lanDeviceItemDaoConfig.initIdentityScope(type);

        lanPcAuthDaoConfig = daoConfigMap.get(LanPcAuthDao.class).clone();
        lanPcAuthDaoConfig.initIdentityScope(type);

        transResultDaoConfig = daoConfigMap.get(TransResultDao.class).clone();
        transResultDaoConfig.initIdentityScope(type);

        transTaskDaoConfig = daoConfigMap.get(TransTaskDao.class).clone();
        transTaskDaoConfig.initIdentityScope(type);

        // Each DAO gets this session too, so it works on the session's database and its own cloned
        // config.
        lanDeviceItemDao = new LanDeviceItemDao(lanDeviceItemDaoConfig, this);
        lanPcAuthDao = new LanPcAuthDao(lanPcAuthDaoConfig, this);
        transResultDao = new TransResultDao(transResultDaoConfig, this);
        transTaskDao = new TransTaskDao(transTaskDaoConfig, this);

        // Maps the entity class to its DAO; AbstractDaoSession looks it up for its generic insert,
        // update, delete and load calls that take an entity object.
        registerDao(LanDeviceItem.class, lanDeviceItemDao);
        registerDao(LanPcAuth.class, lanPcAuthDao);
        registerDao(TransResult.class, transResultDao);
        registerDao(TransTask.class, transTaskDao);
    }

    /**
     * Drops cached entities only; rows in the database stay. Needed after tables change outside
     * these DAOs, such as by raw SQL, or later loads may return stale cached objects.
     */
    public void clear() {
        lanDeviceItemDaoConfig.clearIdentityScope();
        lanPcAuthDaoConfig.clearIdentityScope();
        transResultDaoConfig.clearIdentityScope();
        transTaskDaoConfig.clearIdentityScope();
    }

    public LanDeviceItemDao getLanDeviceItemDao() {
        return lanDeviceItemDao;
    }

    public LanPcAuthDao getLanPcAuthDao() {
        return lanPcAuthDao;
    }

    public TransResultDao getTransResultDao() {
        return transResultDao;
    }

    public TransTaskDao getTransTaskDao() {
        return transTaskDao;
    }
}
