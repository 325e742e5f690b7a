/*
 * Maps User objects to the USER table for greenDAO: the static createTable and dropTable methods
 * manage the schema, and the instance overrides convert between a User and one table row. Writes
 * go through bindValues, which fills positional statement parameters from the entity. Reads go
 * through readKey and the two readEntity methods, which take the same three columns back from a
 * cursor starting at a given offset. The row key is the text uId itself, not a generated row id,
 * so getKey and updateKeyAfterInsert both just return it.
 */
package com.meltenex.basemodule.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.meltenex.basemodule.model.User;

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
        /**
         * Ordinals 0 to 2 give each column's position relative to the cursor offset used by
         * readKey and readEntity; only UId is flagged as the primary key.
         */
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
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER" (...), so
        // running it against a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"U_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: uId
                "\"PHONE\" TEXT," + // 1: phone
                "\"HEAD_IMG\" TEXT);"); // 2: headImg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // The SQLite rowId is ignored because the key is the uId string the entity already
        // carries.
        return entity.getUId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        if(entity != null) {
            return entity.getUId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    public boolean hasKey(User entity) {
        // Throws on every call, so code that needs to know whether a User has a key must look at
        // getKey instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
    @Override    
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first matters when a statement is reused: if the previous User had a phone and
        // this one has none, parameter 2 would otherwise still hold the old phone instead of NULL.
        stmt.clearBindings();
        // Statement parameters are 1-based, so uId, phone and headImg go to 1, 2 and 3, one above
        // their Properties ordinals.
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

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // uId is read without an isNull check because U_ID is NOT NULL; phone and headImg turn SQL
        // NULL into a null field.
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
        entity.setUId(cursor.getString(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override    
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type,
        // so both must change together if a column is added.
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
