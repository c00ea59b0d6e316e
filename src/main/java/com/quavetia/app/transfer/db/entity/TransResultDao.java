/*
 * Maps TransResult objects to TRANS_RESULT rows for greenDAO's AbstractDao and adds findByTask, a
 * static lookup of one task's results for one data type. bindValues writes the six fields to
 * parameters 1 to 6, and readEntity reads them back from cursor columns offset+0 to offset+5. Both
 * follow the order that the Properties ordinals and createTable give, so all of them must change
 * together. The success flag is kept as the integer 1 or 0.
 */
package com.quavetia.app.transfer.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

import database.DbManager;
import model.TransResourceType;

/**
 * DAO for table "TRANS_RESULT".
 */
public class TransResultDao extends AbstractDao<TransResult, Long> {

    public static final String TABLENAME = "TRANS_RESULT";

    /**
     * Properties of entity TransResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "TASK_ID");
        public final static Property DataType = new Property(2, String.class, "dataType", false, "DATA_TYPE");
        public final static Property SrcIndex = new Property(3, String.class, "srcIndex", false, "SRC_INDEX");
        /**
         * Declared as boolean but held in an INTEGER column as 1 or 0.
         */
        public final static Property Success = new Property(4, boolean.class, "success", false, "SUCCESS");
        public final static Property Result = new Property(5, String.class, "result", false, "RESULT");
    }

    public TransResultDao(DaoConfig config) {
        super(config);
    }

    public TransResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the id and the three string columns may be NULL; TASK_ID and SUCCESS come from
        // primitives and are NOT NULL. With ifNotExists false, this fails on a database that
        // already holds the table.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANS_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TASK_ID\" INTEGER NOT NULL," + // 1: taskId
                "\"DATA_TYPE\" TEXT," + // 2: dataType
                "\"SRC_INDEX\" TEXT," + // 3: srcIndex
                "\"SUCCESS\" INTEGER NOT NULL," + // 4: success
                "\"RESULT\" TEXT);"); // 5: result
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANS_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransResult entity) {
        // Cleared first because statements are reused. A null string then binds as SQL NULL rather
        // than a value left over from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());

        String dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindString(3, dataType);
        }

        String srcIndex = entity.getSrcIndex();
        if (srcIndex != null) {
            stmt.bindString(4, srcIndex);
        }
        // A true value binds 1 and false binds 0.
        stmt.bindLong(5, entity.getSuccess() ? 1L : 0L);

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(6, result);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TransResult entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());

        String dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindString(3, dataType);
        }

        String srcIndex = entity.getSrcIndex();
        if (srcIndex != null) {
            stmt.bindString(4, srcIndex);
        }
        stmt.bindLong(5, entity.getSuccess() ? 1L : 0L);

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(6, result);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset+0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TransResult readEntity(Cursor cursor, int offset) {
        // Any non-zero SUCCESS reads as true, so a stored 1 gives true and 0 gives false. A NULL
        // string column comes back as null.
        TransResult entity = new TransResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dataType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // srcIndex
            cursor.getShort(offset + 4) != 0, // success
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // result
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TransResult entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setDataType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSrcIndex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSuccess(cursor.getShort(offset + 4) != 0);
        entity.setResult(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(TransResult entity, long rowId) {
        // The rowid returned by the insert is the _id value, so the entity gets its key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransResult entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransResult entity) {
        // A null entity throws NullPointerException here, whereas getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The results of one task for one data type. */
    public static List<TransResult> findByTask(long taskId, TransResourceType type) {
        // Uses the session held by DbManager.Holder.INSTANCE rather than this instance. Both
        // conditions must hold: TASK_ID equals taskId and DATA_TYPE equals type.name(), so results
        // must be saved with dataType set to that same name. No match gives an empty list, and a
        // null type throws NullPointerException.
        return DbManager.Holder.INSTANCE.daoSession.getTransResultDao().queryBuilder()
                .where(Properties.TaskId.eq(taskId), Properties.DataType.eq(type.name()))
                .list();
    }
}
