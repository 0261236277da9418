/*
 * Maps FileUploadedInfoTable entities to FILE_UPLOADED_INFO_TABLE. The key is the caller-set text
 * fileMd5, with a nullable serverFileKey beside it. DaoMaster calls the static createTable and
 * dropTable. AbstractDao calls the instance methods to bind fields into statements, to read keys
 * and entities back from cursor rows, and to attach the session to loaded entities. Every method
 * keeps one column order: fileMd5 is ordinal 0, parameter 1 and column offset+0, and serverFileKey
 * is ordinal 1, parameter 2 and column offset+1.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_UPLOADED_INFO_TABLE".
*/
public class FileUploadedInfoTableDao extends AbstractDao<FileUploadedInfoTable, String> {

    public static final String TABLENAME = "FILE_UPLOADED_INFO_TABLE";

    /**
     * Properties of entity FileUploadedInfoTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true argument makes FILE_MD5 the primary key, so entities with the same fileMd5
         * share one row.
         */
        public final static Property FileMd5 = new Property(0, String.class, "fileMd5", true, "FILE_MD5");
        public final static Property ServerFileKey = new Property(1, String.class, "serverFileKey", false, "SERVER_FILE_KEY");
    }

    /**
     * Set only by the two-argument constructor that DaoSession uses; otherwise attachEntity passes
     * null to the entity.
     */
    private DaoSession daoSession;


    public FileUploadedInfoTableDao(DaoConfig config) {
        super(config);
    }
    
    public FileUploadedInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is empty when ifNotExists is false, so the statement fails on an existing
        // table; onCreate takes that path.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_UPLOADED_INFO_TABLE\" (" +
                "\"FILE_MD5\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileMd5
                "\"SERVER_FILE_KEY\" TEXT);"); // 1: serverFileKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_UPLOADED_INFO_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileUploadedInfoTable entity) {
        // Parameters are reset to NULL first, so a null serverFileKey is stored as NULL rather
        // than as a value left from an earlier bind. A null fileMd5 is rejected by the NOT NULL
        // key.
        stmt.clearBindings();
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(1, fileMd5);
        }
 
        String serverFileKey = entity.getServerFileKey();
        if (serverFileKey != null) {
            stmt.bindString(2, serverFileKey);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileUploadedInfoTable entity) {
        // Same two bindings as the SQLiteStatement version, through greenDAO's Database statement
        // wrapper; keep both in step.
        stmt.clearBindings();
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(1, fileMd5);
        }
 
        String serverFileKey = entity.getServerFileKey();
        if (serverFileKey != null) {
            stmt.bindString(2, serverFileKey);
        }
    }

    @Override
    protected final void attachEntity(FileUploadedInfoTable entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so the entity receives its session once the base class has
        // attached it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads fileMd5 from the entity's first column, so offset 2 reads column 2. A NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FileUploadedInfoTable readEntity(Cursor cursor, int offset) {
        // Builds a new instance through the two-argument constructor, so the argument order must
        // follow the column order.
        FileUploadedInfoTable entity = new FileUploadedInfoTable(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileMd5
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // serverFileKey
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileUploadedInfoTable entity, int offset) {
        entity.setFileMd5(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setServerFileKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FileUploadedInfoTable entity, long rowId) {
        // The key is fileMd5 as the caller set it. The SQLite rowId is not used, so nothing is
        // written back.
        return entity.getFileMd5();
    }
    
    @Override
    public String getKey(FileUploadedInfoTable entity) {
        if(entity != null) {
            return entity.getFileMd5();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(FileUploadedInfoTable entity) {
        // Expects a non-null entity; a null fileMd5 counts as having no key.
        return entity.getFileMd5() != null;
    }

}
