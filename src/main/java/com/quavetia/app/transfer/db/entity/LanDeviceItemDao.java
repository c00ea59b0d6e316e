/*
 * Maps LanDeviceItem to the table LAN_DEVICE_ITEM for greenDAO. Properties gives each field its
 * column ordinal and name, and createTable and dropTable hold the DDL. bindValues writes an entity
 * into an insert or update statement, and readEntity and readKey read one back from a cursor. All
 * of them use the same column order, ordinals 0 to 5, which are statement parameters 1 to 6. After
 * an insert the base class calls updateKeyAfterInsert to put the new row id on the entity, and
 * hasKey tells stored entities from new ones.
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
 * DAO for table "LAN_DEVICE_ITEM".
 */
public class LanDeviceItemDao extends AbstractDao<LanDeviceItem, Long> {

    public static final String TABLENAME = "LAN_DEVICE_ITEM";

    /**
     * Properties of entity LanDeviceItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that readEntity adds to the cursor offset. The id maps
         * to the Android-style _id column and is the primary key (true).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LanKey = new Property(1, String.class, "lanKey", false, "LAN_KEY");
        public final static Property HostAddress = new Property(2, String.class, "hostAddress", false, "HOST_ADDRESS");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Ipv4 = new Property(4, boolean.class, "ipv4", false, "IPV4");
        /**
         * Property types match the entity fields, so IPV4 and UPDATE_TIME are primitives here and
         * NOT NULL in the table.
         */
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public LanDeviceItemDao(DaoConfig config) {
        super(config);
    }

    public LanDeviceItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, creating an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row. The column order here
        // must stay in step with the Properties ordinals and with the bind and read indexes below.
        db.execSQL("CREATE TABLE " + constraint + "\"LAN_DEVICE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LAN_KEY\" TEXT," + // 1: lanKey
                "\"HOST_ADDRESS\" TEXT," + // 2: hostAddress
                "\"NAME\" TEXT," + // 3: name
                "\"IPV4\" INTEGER NOT NULL," + // 4: ipv4
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 5: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes every stored host row with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAN_DEVICE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LanDeviceItem entity) {
        // Statements are reused between entities, so bindings are cleared first. Otherwise a null
        // field would keep the previous entity's value instead of being bound as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so ordinal 0 binds at 1. A null id leaves the parameter
            // NULL, and an insert then gets an autoincrement id.
            stmt.bindLong(1, id);
        }

        String lanKey = entity.getLanKey();
        if (lanKey != null) {
            stmt.bindString(2, lanKey);
        }

        String hostAddress = entity.getHostAddress();
        if (hostAddress != null) {
            stmt.bindString(3, hostAddress);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // true binds 1 and false binds 0, matching the getShort(...) != 0 test in readEntity.
        stmt.bindLong(5, entity.getIpv4() ? 1L : 0L);
        stmt.bindLong(6, entity.getUpdateTime());
    }

    /**
     * Same bindings as above, for the Android SQLiteStatement path; the two methods must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LanDeviceItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String lanKey = entity.getLanKey();
        if (lanKey != null) {
            stmt.bindString(2, lanKey);
        }

        String hostAddress = entity.getHostAddress();
        if (hostAddress != null) {
            stmt.bindString(3, hostAddress);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getIpv4() ? 1L : 0L);
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same read works
        // when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LanDeviceItem readEntity(Cursor cursor, int offset) {
        // Nullable text columns are read as null when NULL. IPV4 and UPDATE_TIME are NOT NULL, so
        // they are read directly, with any nonzero IPV4 becoming true.
        LanDeviceItem entity = new LanDeviceItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lanKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hostAddress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getShort(offset + 4) != 0, // ipv4
            cursor.getLong(offset + 5) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LanDeviceItem entity, int offset) {
        // Fills an existing object in place, so an identity-scoped instance keeps its identity,
        // for example on refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHostAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIpv4(cursor.getShort(offset + 4) != 0);
        entity.setUpdateTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(LanDeviceItem entity, long rowId) {
        // rowId is SQLite's rowid, which equals _id because an INTEGER PRIMARY KEY column is an
        // alias for rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LanDeviceItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LanDeviceItem entity) {
        // An entity without an id counts as not stored; the base class uses this, for example in
        // save, to choose between insert and update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update on these entities, matched by the _id primary key.
        return true;
    }
}
