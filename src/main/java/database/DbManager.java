package database;

import android.content.Context;

import com.quavetia.app.transfer.db.entity.DaoMaster;
import com.quavetia.app.transfer.db.entity.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * The app's database "db-base" (opened by TransApplication): the master and its two sessions,
 * one with an identity scope and one without.
 */
public final class DbManager {
    public DaoMaster daoMaster;
    public DaoSession daoSession;
    public DaoSession noScopeSession;

    public static final class Holder {
        public static final DbManager INSTANCE = new DbManager();
    }

    /**
     * Opens "db-base"; on a schema change the tables are dropped and made anew.
     */
    public static final class DubpOpenHelper extends DaoMaster.OpenHelper {
        public DubpOpenHelper(Context context) {
            super(context, "db-base");
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
