/*
 * Defines schema version 7 and ties together the DAOs for five tables. The static helpers create
 * or drop every table through each DAO's own createTable or dropTable. The OpenHelper classes run
 * those helpers when Android opens the database. The constructor registers each DAO class, so
 * newSession can hand the resulting config map to DaoSession. A typical path is helper, then
 * getWritableDb(), then new DaoMaster(db), then newSession(); newDevSession does all of it in one
 * call. The DAO lists in createAllTables, dropAllTables and the constructor must name the same
 * classes.
 */
package net.fenrezo.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 7): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and AbstractDaoMaster. Raising it makes the helper call
     * onUpgrade on a database stored with a lower version, for example onUpgrade(db, 6, 7) for a
     * version 6 file.
     */
    public static final int SCHEMA_VERSION = 7;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        FileUploadedInfoTableDao.createTable(db, ifNotExists);
        FileBlockInfoTableDao.createTable(db, ifNotExists);
        ServerContactParentDao.createTable(db, ifNotExists);
        ServerContactUserDao.createTable(db, ifNotExists);
        VersionDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        FileUploadedInfoTableDao.dropTable(db, ifExists);
        FileBlockInfoTableDao.dropTable(db, ifExists);
        ServerContactParentDao.dropTable(db, ifExists);
        ServerContactUserDao.dropTable(db, ifExists);
        VersionDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade unimplemented, so a concrete subclass such as DevOpenHelper must supply the
     * migration step.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means a plain CREATE TABLE, so execSQL throws if any of the tables already
            // exists. The helper calls onCreate only for a database with no stored version.
            createAllTables(db, false);
        }
    }
    
    /** Drops and recreates all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop skip tables that are absent in the old schema. All rows
            // in all five tables are lost before onCreate recreates them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    /**
     * Opens with DevOpenHelper, so opening a database stored with an older version wipes its data
     * before the session is returned.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // A raw SQLiteDatabase is wrapped in StandardDatabase, so both constructors end in the same DAO
        // registration.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // registerDaoClass fills daoConfigMap, which newSession passes on and DaoSession reads
        // once per DAO class.
        super(db, SCHEMA_VERSION);
        registerDaoClass(FileUploadedInfoTableDao.class);
        registerDaoClass(FileBlockInfoTableDao.class);
        registerDaoClass(ServerContactParentDao.class);
        registerDaoClass(ServerContactUserDao.class);
        registerDaoClass(VersionDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // With no argument the session type is IdentityScopeType.Session. Use newSession(type) to
        // choose another.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
