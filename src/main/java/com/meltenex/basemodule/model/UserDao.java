/*
 * Defines the greenDAO mapping between this package's User and the USER table, whose schema is a
 * text primary key U_ID plus nullable PHONE and HEAD_IMG columns. createTable and dropTable issue
 * the schema SQL, bindValues copies an entity into a prepared statement, and the readEntity pair
 * builds a new User or refills an existing one from a cursor row starting at a column offset.
 * Because the key is the entity's own uId string, getKey and updateKeyAfterInsert simply return
 * it.
 */
package com.meltenex.basemodule.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property UId = new Property(0, String.class, "uId", true, "U_ID");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property HeadImg = new Property(2, String.class, "headImg", false, "HEAD_IMG");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"U_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: uId
                "\"PHONE\" TEXT," + // 1: phone
                "\"HEAD_IMG\" TEXT);"); // 2: headImg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the SQL is DROP TABLE IF EXISTS "USER", which succeeds even when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        return entity.getUId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getUId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    public boolean hasKey(User entity) {
        // Every call throws, so callers must not use this to test for a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
    @Override    
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clears old bindings so that a null phone or headImg is written as NULL rather than a
        // value left over from an earlier entity.
        stmt.clearBindings();
        // Positions 1, 2 and 3 follow the column order in createTable.
        stmt.bindString(1, entity.getUId());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(3, headImg);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Column order matches the Properties ordinals: offset + 0 is uId, + 1 phone, + 2 headImg;
        // only the nullable columns are checked with isNull.
        User entity = new User( //
            cursor.getString(offset + 0), // uId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // headImg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User in place, overwriting all three fields, including setting phone
        // or headImg to null when the row holds NULL.
        entity.setUId(cursor.getString(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override    
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; both need the
        // same column positions.
        stmt.clearBindings();
        stmt.bindString(1, entity.getUId());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(3, headImg);
        }
    }
    
}
