/*
 * Maps LanPcAuth objects to rows of LAN_PC_AUTH for greenDAO's AbstractDao, which calls these
 * hooks when it inserts, updates, loads and deletes. Writes go through bindValues, which fills
 * statement parameters 1 to 5. Reads go through readEntity, which takes cursor columns offset+0 to
 * offset+4. The Properties ordinals, the column order in createTable, the bind indexes and the
 * cursor offsets must stay in one order. A new field has to go into all four at the same position,
 * or later columns shift into the wrong fields.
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
 * DAO for table "LAN_PC_AUTH".
 */
public class LanPcAuthDao extends AbstractDao<LanPcAuth, Long> {

    public static final String TABLENAME = "LAN_PC_AUTH";

    /**
     * Properties of entity LanPcAuth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are the ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in createTable and its offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PcKey = new Property(1, String.class, "pcKey", false, "PC_KEY");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Pwd = new Property(3, String.class, "pwd", false, "PWD");
        public final static Property UpdateTime = new Property(4, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public LanPcAuthDao(DaoConfig config) {
        super(config);
    }

    public LanPcAuthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "LAN_PC_AUTH" (...), so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAN_PC_AUTH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PC_KEY\" TEXT," + // 1: pcKey
                "\"NAME\" TEXT," + // 2: name
                "\"PWD\" TEXT," + // 3: pwd
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 4: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAN_PC_AUTH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LanPcAuth entity) {
        // Statements are reused, so the bindings are cleared first. A null field then leaves its
        // parameter as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, and on insert SQLite then gives the INTEGER
        // PRIMARY KEY a new rowid. AUTOINCREMENT keeps the ids of deleted rows from being handed
        // out again.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pcKey = entity.getPcKey();
        if (pcKey != null) {
            stmt.bindString(2, pcKey);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(4, pwd);
        }
        // updateTime is a primitive, so it is always bound, which keeps the NOT NULL column
        // satisfied.
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LanPcAuth entity) {
        // Same indexes and null handling as the DatabaseStatement version above; the two must
        // change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pcKey = entity.getPcKey();
        if (pcKey != null) {
            stmt.bindString(2, pcKey);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(4, pwd);
        }
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the same code reads
        // plain and joined queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LanPcAuth readEntity(Cursor cursor, int offset) {
        LanPcAuth entity = new LanPcAuth( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pcKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pwd
            cursor.getLong(offset + 4) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LanPcAuth entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPcKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(LanPcAuth entity, long rowId) {
        // After an insert the rowid is the _id value. Storing it on the entity lets a later update
        // or delete of the same object reach its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LanPcAuth entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LanPcAuth entity) {
        // A null entity throws NullPointerException here, while getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
