/*
 * Maps TransTask objects to the sixteen columns of TRANS_TASK for greenDAO's AbstractDao, which
 * calls these hooks on insert, update, load and delete. Writes go through bindValues, which fills
 * parameters 1 to 16. Reads go through readEntity, which takes cursor columns offset+0 to
 * offset+15. createTable, the Properties ordinals, the bind indexes and the cursor offsets all use
 * one order. A new field has to be added to all four at the same place, or every later column
 * shifts and its values land in the wrong fields. The three booleans are kept as the integers 1 or
 * 0.
 */
package com.quavetia.app.transfer.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRANS_TASK".
 */
public class TransTaskDao extends AbstractDao<TransTask, Long> {

    public static final String TABLENAME = "TRANS_TASK";

    /**
     * Properties of entity TransTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal matches the column's position in createTable and in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskTime = new Property(1, long.class, "taskTime", false, "TASK_TIME");
        public final static Property PathTime = new Property(2, long.class, "pathTime", false, "PATH_TIME");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * The booleans are declared with boolean.class but held in the table as INTEGER 1 or 0.
         */
        public final static Property Src = new Property(4, boolean.class, "src", false, "SRC");
        public final static Property Lan = new Property(5, boolean.class, "lan", false, "LAN");
        public final static Property LanPath = new Property(6, String.class, "lanPath", false, "LAN_PATH");
        public final static Property SrcDevice = new Property(7, String.class, "srcDevice", false, "SRC_DEVICE");
        public final static Property DstDevice = new Property(8, String.class, "dstDevice", false, "DST_DEVICE");
        public final static Property SrcName = new Property(9, String.class, "srcName", false, "SRC_NAME");
        public final static Property SrcAvatar = new Property(10, String.class, "srcAvatar", false, "SRC_AVATAR");
        public final static Property SizeTotal = new Property(11, long.class, "sizeTotal", false, "SIZE_TOTAL");
        public final static Property SizeProcessed = new Property(12, long.class, "sizeProcessed", false, "SIZE_PROCESSED");
        /**
         * Bound through bindLong but read with getInt. This holds because only int values are ever
         * written from these fields.
         */
        public final static Property CountProcessed = new Property(13, int.class, "countProcessed", false, "COUNT_PROCESSED");
        public final static Property CountFail = new Property(14, int.class, "countFail", false, "COUNT_FAIL");
        public final static Property Complete = new Property(15, boolean.class, "complete", false, "COMPLETE");
    }

    public TransTaskDao(DaoConfig config) {
        super(config);
    }

    public TransTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // createTable(db, true) produces CREATE TABLE IF NOT EXISTS "TRANS_TASK" (...), which does
        // nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL is set on every column backed by a primitive field, and bindValues always binds
        // those fields, so inserts never break the constraint. Only _id and the five string
        // columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANS_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TASK_TIME\" INTEGER NOT NULL," + // 1: taskTime
                "\"PATH_TIME\" INTEGER NOT NULL," + // 2: pathTime
                "\"UPDATE_TIME\" INTEGER NOT NULL," + // 3: updateTime
                "\"SRC\" INTEGER NOT NULL," + // 4: src
                "\"LAN\" INTEGER NOT NULL," + // 5: lan
                "\"LAN_PATH\" TEXT," + // 6: lanPath
                "\"SRC_DEVICE\" TEXT," + // 7: srcDevice
                "\"DST_DEVICE\" TEXT," + // 8: dstDevice
                "\"SRC_NAME\" TEXT," + // 9: srcName
                "\"SRC_AVATAR\" TEXT," + // 10: srcAvatar
                "\"SIZE_TOTAL\" INTEGER NOT NULL," + // 11: sizeTotal
                "\"SIZE_PROCESSED\" INTEGER NOT NULL," + // 12: sizeProcessed
                "\"COUNT_PROCESSED\" INTEGER NOT NULL," + // 13: countProcessed
                "\"COUNT_FAIL\" INTEGER NOT NULL," + // 14: countFail
                "\"COMPLETE\" INTEGER NOT NULL);"); // 15: complete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANS_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransTask entity) {
        // Statements are reused, so the bindings are cleared first. A null string then binds as
        // SQL NULL instead of the value of the entity bound before.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so an insert gets a new rowid from SQLite.
        // AUTOINCREMENT keeps the ids of deleted rows from coming back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskTime());
        stmt.bindLong(3, entity.getPathTime());
        stmt.bindLong(4, entity.getUpdateTime());
        // For example, src true and lan false bind 1 and 0 to parameters 5 and 6.
        stmt.bindLong(5, entity.getSrc() ? 1L : 0L);
        stmt.bindLong(6, entity.getLan() ? 1L : 0L);

        // Each string is bound only when non-null, leaving NULL in its parameter after
        // clearBindings.
        String lanPath = entity.getLanPath();
        if (lanPath != null) {
            stmt.bindString(7, lanPath);
        }

        String srcDevice = entity.getSrcDevice();
        if (srcDevice != null) {
            stmt.bindString(8, srcDevice);
        }

        String dstDevice = entity.getDstDevice();
        if (dstDevice != null) {
            stmt.bindString(9, dstDevice);
        }

        String srcName = entity.getSrcName();
        if (srcName != null) {
            stmt.bindString(10, srcName);
        }

        String srcAvatar = entity.getSrcAvatar();
        if (srcAvatar != null) {
            stmt.bindString(11, srcAvatar);
        }
        // Sizes and counters are bound every time, so an update writes their current values even
        // when they are unchanged.
        stmt.bindLong(12, entity.getSizeTotal());
        stmt.bindLong(13, entity.getSizeProcessed());
        stmt.bindLong(14, entity.getCountProcessed());
        stmt.bindLong(15, entity.getCountFail());
        stmt.bindLong(16, entity.getComplete() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TransTask entity) {
        // Same order and indexes as the DatabaseStatement version; both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskTime());
        stmt.bindLong(3, entity.getPathTime());
        stmt.bindLong(4, entity.getUpdateTime());
        stmt.bindLong(5, entity.getSrc() ? 1L : 0L);
        stmt.bindLong(6, entity.getLan() ? 1L : 0L);

        String lanPath = entity.getLanPath();
        if (lanPath != null) {
            stmt.bindString(7, lanPath);
        }

        String srcDevice = entity.getSrcDevice();
        if (srcDevice != null) {
            stmt.bindString(8, srcDevice);
        }

        String dstDevice = entity.getDstDevice();
        if (dstDevice != null) {
            stmt.bindString(9, dstDevice);
        }

        String srcName = entity.getSrcName();
        if (srcName != null) {
            stmt.bindString(10, srcName);
        }

        String srcAvatar = entity.getSrcAvatar();
        if (srcAvatar != null) {
            stmt.bindString(11, srcAvatar);
        }
        stmt.bindLong(12, entity.getSizeTotal());
        stmt.bindLong(13, entity.getSizeProcessed());
        stmt.bindLong(14, entity.getCountProcessed());
        stmt.bindLong(15, entity.getCountFail());
        stmt.bindLong(16, entity.getComplete() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so plain and joined
        // queries share this code.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TransTask readEntity(Cursor cursor, int offset) {
        // Columns are read in table order starting at offset. A stored 0 in SRC gives false and 1
        // gives true, and a NULL string column gives null.
        TransTask entity = new TransTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // taskTime
            cursor.getLong(offset + 2), // pathTime
            cursor.getLong(offset + 3), // updateTime
            cursor.getShort(offset + 4) != 0, // src
            cursor.getShort(offset + 5) != 0, // lan
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lanPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // srcDevice
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dstDevice
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // srcName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // srcAvatar
            cursor.getLong(offset + 11), // sizeTotal
            cursor.getLong(offset + 12), // sizeProcessed
            cursor.getInt(offset + 13), // countProcessed
            cursor.getInt(offset + 14), // countFail
            cursor.getShort(offset + 15) != 0 // complete
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TransTask entity, int offset) {
        // Fills an object already held, in place, from the same offsets, instead of building a new
        // TransTask.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskTime(cursor.getLong(offset + 1));
        entity.setPathTime(cursor.getLong(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
        entity.setSrc(cursor.getShort(offset + 4) != 0);
        entity.setLan(cursor.getShort(offset + 5) != 0);
        entity.setLanPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSrcDevice(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDstDevice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSrcName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSrcAvatar(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSizeTotal(cursor.getLong(offset + 11));
        entity.setSizeProcessed(cursor.getLong(offset + 12));
        entity.setCountProcessed(cursor.getInt(offset + 13));
        entity.setCountFail(cursor.getInt(offset + 14));
        entity.setComplete(cursor.getShort(offset + 15) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(TransTask entity, long rowId) {
        // The rowid from the insert is the _id value. Setting it here lets later updates and
        // deletes of this object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransTask entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransTask entity) {
        // A null entity throws NullPointerException here, while getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
