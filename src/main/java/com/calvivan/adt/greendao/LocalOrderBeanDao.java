/*
 * Maps LocalOrderBean objects to rows of LOCAL_ORDER_BEAN. Each row has an auto-incremented long
 * id, user id and sequence as text, and a non-null long add time. greenDAO fills statement
 * parameters with bindValues on insert and update and rebuilds objects with readEntity. After an
 * insert it copies the new row id into the entity through updateKeyAfterInsert. The Properties
 * ordinals, table column order, bind indices and cursor offsets must stay matched.
 */
package com.calvivan.adt.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.calvivan.adt.net.model.LocalOrderBean;

/** 
 * DAO for table "LOCAL_ORDER_BEAN".
*/
public class LocalOrderBeanDao extends AbstractDao<LocalOrderBean, Long> {

    public static final String TABLENAME = "LOCAL_ORDER_BEAN";

    /**
     * Properties of entity LocalOrderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * true marks id as the key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Sequence = new Property(2, String.class, "sequence", false, "SEQUENCE");
        /**
         * A primitive long, so it is never null and matches the NOT NULL column below.
         */
        public final static Property AddTime = new Property(3, long.class, "addTime", false, "ADD_TIME");
    }


    public LocalOrderBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LocalOrderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops the ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_ORDER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SEQUENCE\" TEXT," + // 2: sequence
                "\"ADD_TIME\" INTEGER NOT NULL);"); // 3: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing true avoids an error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_ORDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalOrderBean entity) {
        // Resets every parameter to NULL so that null fields skipped below don't carry values over
        // from the previous entity on a reused statement. The bind index is the ordinal + 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound lets SQLite choose the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String sequence = entity.getSequence();
        if (sequence != null) {
            stmt.bindString(3, sequence);
        }
        // Bound unconditionally because the primitive can't be null and the column is NOT NULL.
        stmt.bindLong(4, entity.getAddTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalOrderBean entity) {
        // Mirrors the DatabaseStatement overload. greenDAO picks whichever one matches its
        // database wrapper, so edit both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String sequence = entity.getSequence();
        if (sequence != null) {
            stmt.bindString(3, sequence);
        }
        stmt.bindLong(4, entity.getAddTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin. It is non-zero when they follow another
        // table's columns in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalOrderBean readEntity(Cursor cursor, int offset) {
        // Add time is read without a null check because its column is NOT NULL.
        LocalOrderBean entity = new LocalOrderBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sequence
            cursor.getLong(offset + 3) // addTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalOrderBean entity, int offset) {
        // In-place version of the constructor path above, with the same column mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSequence(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocalOrderBean entity, long rowId) {
        // Writes the id SQLite assigned back into the object, so later update or delete calls can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocalOrderBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalOrderBean entity) {
        // The entity must be non-null. A null id means it has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
