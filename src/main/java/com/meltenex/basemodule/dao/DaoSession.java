/*
 * Builds the session over one database and registers a UserDao for the User entity, so the session
 * hands that DAO out by entity class. Both use the same database.
 */
package com.meltenex.basemodule.dao;

import com.meltenex.basemodule.model.User;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO session over the app's database; it holds the UserDao.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db) {
        super(db);
        registerDao(User.class, new UserDao(new DaoConfig(db, UserDao.class), this));
    }
}
