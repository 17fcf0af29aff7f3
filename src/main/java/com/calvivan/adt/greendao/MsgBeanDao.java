/*
 * Maps MsgBean objects to rows of the MSG_BEAN SQLite table for greenDAO and back. createTable and
 * dropTable define the schema, the two bindValues overloads write an entity into an insert or
 * update statement, and readKey and the two readEntity overloads read a cursor row back into an
 * object. The Properties ordinals, the CREATE TABLE column order, the bind indexes and the cursor
 * offsets must all agree: a property's bind index is its ordinal plus one, and its cursor column
 * is offset plus ordinal. The Long id in the _id column is the key and is filled in after each
 * insert.
 */
package com.calvivan.adt.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.calvivan.adt.net.model.MsgBean;

/** 
 * DAO for table "MSG_BEAN".
*/
public class MsgBeanDao extends AbstractDao<MsgBean, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MSG_BEAN";

    /**
     * Properties of entity MsgBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property marked as primary key; in the Java object it is id, in
         * the table it is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property Hash = new Property(3, String.class, "hash", false, "HASH");
        public final static Property Direction = new Property(4, String.class, "direction", false, "DIRECTION");
        public final static Property Value = new Property(5, String.class, "value", false, "VALUE");
        public final static Property Currency = new Property(6, String.class, "currency", false, "CURRENCY");
        public final static Property Source_account = new Property(7, String.class, "source_account", false, "SOURCE_ACCOUNT");
        public final static Property Destination_account = new Property(8, String.class, "destination_account", false, "DESTINATION_ACCOUNT");
        public final static Property Date = new Property(9, String.class, "date", false, "DATE");
        public final static Property Result = new Property(10, String.class, "result", false, "RESULT");
        /**
         * The only primitive property: a boolean stored as INTEGER NOT NULL, 1 for true and 0 for
         * false, so it can never read back as null.
         */
        public final static Property ReadStatus = new Property(11, boolean.class, "readStatus", false, "READ_STATUS");
    }


    /**
     * Both constructors only pass their arguments to AbstractDao; the config supplies the table
     * and column data its statements use.
     */
    public MsgBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MsgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, an existing table leaves the statement without effect, so it can run on every
        // start; with false, SQLite fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order; every TEXT column accepts NULL, which is how null
        // fields are stored. AUTOINCREMENT makes SQLite never reuse an _id, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"ACCOUNT\" TEXT," + // 2: account
                "\"HASH\" TEXT," + // 3: hash
                "\"DIRECTION\" TEXT," + // 4: direction
                "\"VALUE\" TEXT," + // 5: value
                "\"CURRENCY\" TEXT," + // 6: currency
                "\"SOURCE_ACCOUNT\" TEXT," + // 7: source_account
                "\"DESTINATION_ACCOUNT\" TEXT," + // 8: destination_account
                "\"DATE\" TEXT," + // 9: date
                "\"RESULT\" TEXT," + // 10: result
                "\"READ_STATUS\" INTEGER NOT NULL);"); // 11: readStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgBean entity) {
        // Statements are reused, so this clear is needed: a field that is null now is skipped
        // below and would otherwise keep the previous entity's value; cleared parameters bind as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next _id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(4, hash);
        }
 
        String direction = entity.getDirection();
        if (direction != null) {
            stmt.bindString(5, direction);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(6, value);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(7, currency);
        }
 
        String source_account = entity.getSource_account();
        if (source_account != null) {
            stmt.bindString(8, source_account);
        }
 
        String destination_account = entity.getDestination_account();
        if (destination_account != null) {
            stmt.bindString(9, destination_account);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(10, date);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(11, result);
        }
        // Bound without a null check: true becomes 1 and false becomes 0, matching the NOT NULL
        // column.
        stmt.bindLong(12, entity.isReadStatus() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(4, hash);
        }
 
        String direction = entity.getDirection();
        if (direction != null) {
            stmt.bindString(5, direction);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(6, value);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(7, currency);
        }
 
        String source_account = entity.getSource_account();
        if (source_account != null) {
            stmt.bindString(8, source_account);
        }
 
        String destination_account = entity.getDestination_account();
        if (destination_account != null) {
            stmt.bindString(9, destination_account);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(10, date);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(11, result);
        }
        stmt.bindLong(12, entity.isReadStatus() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, 0 for a plain load; a NULL _id
        // gives null instead of a call to getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MsgBean readEntity(Cursor cursor, int offset) {
        // Builds a new object through the all-argument constructor, whose parameter order must
        // match the column order. Example: with offset 3, userId comes from column 4 and
        // readStatus from column 14.
        MsgBean entity = new MsgBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hash
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // direction
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // value
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // currency
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // source_account
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // destination_account
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // date
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // result
            cursor.getShort(offset + 11) != 0 // readStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MsgBean entity, int offset) {
        // Refreshes an existing object in place from the same columns as the other overload, so
        // the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHash(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDirection(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrency(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSource_account(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDestination_account(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setResult(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // No null check is needed because READ_STATUS is NOT NULL; any non-zero value reads as
        // true.
        entity.setReadStatus(cursor.getShort(offset + 11) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MsgBean entity, long rowId) {
        // The generated row id becomes the entity's id, so later updates and deletes of this
        // object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MsgBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgBean entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that MsgBean can be written into, as the three-argument readEntity and
        // updateKeyAfterInsert do.
        return true;
    }
    
}
