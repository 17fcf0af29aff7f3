/*
 * Maps BiologyInfo objects to rows of BIOLOGY_INFO, which has an auto-incremented long id and two
 * text columns. greenDAO calls bindValues on insert and update to fill statement parameters in
 * column order. It calls readEntity on each cursor row to rebuild objects, and after an insert it
 * calls updateKeyAfterInsert to write the new row id back into the entity. The Properties
 * ordinals, the CREATE TABLE column order, and the bind and cursor indices must all stay aligned.
 */
package com.calvivan.adt.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.calvivan.adt.net.model.BiologyInfo;

/** 
 * DAO for table "BIOLOGY_INFO".
*/
public class BiologyInfoDao extends AbstractDao<BiologyInfo, Long> {

    public static final String TABLENAME = "BIOLOGY_INFO";

    /**
     * Properties of entity BiologyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in SELECTs. The fourth argument marks this as the
         * primary key, and "_id" is its SQL name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
    }


    public BiologyInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BiologyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true turns creating an already existing table into a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BIOLOGY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOKEN\" TEXT," + // 1: token
                "\"TYPE\" TEXT);"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIOLOGY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BiologyInfo entity) {
        // Statements are reused, and null fields are skipped below, so clearing first stops the
        // previous entity's values from staying bound. Statement indices are 1-based, so column
        // ordinal n binds at n + 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the parameter NULL, so SQLite assigns the next AUTOINCREMENT id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BiologyInfo entity) {
        // Same binding as the DatabaseStatement overload. greenDAO calls whichever one matches how
        // the database is wrapped, so both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is non-zero when they
        // follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BiologyInfo readEntity(Cursor cursor, int offset) {
        BiologyInfo entity = new BiologyInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BiologyInfo entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the constructor
        // version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BiologyInfo entity, long rowId) {
        // Keeps the in-memory entity in sync with the id SQLite just assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BiologyInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BiologyInfo entity) {
        // Unlike getKey, this throws on a null entity. An entity without an id counts as not yet
        // stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
