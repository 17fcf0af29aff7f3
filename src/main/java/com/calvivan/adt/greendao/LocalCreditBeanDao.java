/*
 * Maps LocalCreditBean objects to rows of LOCAL_CREDIT_BEAN, a table with no primary key column.
 * Currency, user id and time are text, and trusted is a non-null integer. greenDAO calls
 * bindValues to fill insert parameters in column order and readEntity to rebuild objects from
 * cursor rows. Because the key type is Void, every key method returns null, and rows can only be
 * found by querying their column values, as LocalCreditManager does.
 */
package com.calvivan.adt.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.calvivan.adt.net.model.LocalCreditBean;

/** 
 * DAO for table "LOCAL_CREDIT_BEAN".
*/
public class LocalCreditBeanDao extends AbstractDao<LocalCreditBean, Void> {

    public static final String TABLENAME = "LOCAL_CREDIT_BEAN";

    /**
     * Properties of entity LocalCreditBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Currency takes ordinal 0 because the table has no _id column. The false flag marks each
         * property as not a key.
         */
        public final static Property Currency = new Property(0, String.class, "currency", false, "CURRENCY");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TimeTempStr = new Property(2, String.class, "timeTempStr", false, "TIME_TEMP_STR");
        public final static Property Trusted = new Property(3, int.class, "trusted", false, "TRUSTED");
    }


    public LocalCreditBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LocalCreditBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no primary key or unique constraint, nothing stops two identical rows from being
        // stored.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_CREDIT_BEAN\" (" + //
                "\"CURRENCY\" TEXT," + // 0: currency
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TIME_TEMP_STR\" TEXT," + // 2: timeTempStr
                "\"TRUSTED\" INTEGER NOT NULL);"); // 3: trusted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_CREDIT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalCreditBean entity) {
        // Resets every parameter to NULL first, so a null string field skipped below cannot keep
        // the previous row's value on a reused statement.
        stmt.clearBindings();
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(1, currency);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String timeTempStr = entity.getTimeTempStr();
        if (timeTempStr != null) {
            stmt.bindString(3, timeTempStr);
        }
        // Bound unconditionally because the int can't be null and the column is NOT NULL.
        stmt.bindLong(4, entity.getTrusted());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalCreditBean entity) {
        // Same mapping as the DatabaseStatement overload. Keep both in step with createTable.
        stmt.clearBindings();
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(1, currency);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String timeTempStr = entity.getTimeTempStr();
        if (timeTempStr != null) {
            stmt.bindString(3, timeTempStr);
        }
        stmt.bindLong(4, entity.getTrusted());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }    

    @Override
    public LocalCreditBean readEntity(Cursor cursor, int offset) {
        // String columns map NULL back to null. trusted is read directly because its column is NOT
        // NULL. offset is where this entity's columns begin in the cursor.
        LocalCreditBean entity = new LocalCreditBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // currency
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // timeTempStr
            cursor.getInt(offset + 3) // trusted
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalCreditBean entity, int offset) {
        // Refills an existing object in place, mirroring the constructor path above column by
        // column.
        entity.setCurrency(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeTempStr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrusted(cursor.getInt(offset + 3));
     }
    
    /**
     * The SQLite row id from the insert is dropped because the entity has no field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(LocalCreditBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(LocalCreditBean entity) {
        // Always returns null, so greenDAO cannot match an object to a stored row by key.
        return null;
    }

    @Override
    public boolean hasKey(LocalCreditBean entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
