/*
 * Maps FileBlockInfoTable entities to the FILE_BLOCK_INFO_TABLE table. The key is a
 * caller-supplied string fileKey, and a second text column holds blockInfoJson. DaoMaster drives
 * the static createTable and dropTable. The instance methods are callbacks that AbstractDao uses
 * to bind an entity's fields to statement parameters and to build or refill entities from cursor
 * rows. All of them share one column order: fileKey is ordinal 0, parameter 1 and cursor column
 * offset+0, and blockInfoJson is ordinal 1, parameter 2 and offset+1.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.greendao.entity.FileBlockInfoTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_BLOCK_INFO_TABLE".
*/
public class FileBlockInfoTableDao extends AbstractDao<FileBlockInfoTable, String> {

    public static final String TABLENAME = "FILE_BLOCK_INFO_TABLE";

    /**
     * Properties of entity FileBlockInfoTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks FILE_KEY as the primary key. These ordinals must match
         * the column order in createTable and the indexes used when binding and reading.
         */
        public final static Property FileKey = new Property(0, String.class, "fileKey", true, "FILE_KEY");
        public final static Property BlockInfoJson = new Property(1, String.class, "blockInfoJson", false, "BLOCK_INFO_JSON");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * the entity.
     */
    private DaoSession daoSession;


    public FileBlockInfoTableDao(DaoConfig config) {
        super(config);
    }
    
    public FileBlockInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the prefix is empty, so creating over an existing table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_BLOCK_INFO_TABLE\" (" +
                "\"FILE_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileKey
                "\"BLOCK_INFO_JSON\" TEXT);"); // 1: blockInfoJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_BLOCK_INFO_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileBlockInfoTable entity) {
        // Clearing first means a null field leaves its parameter NULL instead of keeping the
        // previous entity's value. A null fileKey is then rejected by the NOT NULL primary key.
        stmt.clearBindings();
 
        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            stmt.bindString(1, fileKey);
        }
 
        String blockInfoJson = entity.getBlockInfoJson();
        if (blockInfoJson != null) {
            stmt.bindString(2, blockInfoJson);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileBlockInfoTable entity) {
        // Same binding as the SQLiteStatement overload, for the Database wrapper; the two
        // overloads must be changed together.
        stmt.clearBindings();
 
        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            stmt.bindString(1, fileKey);
        }
 
        String blockInfoJson = entity.getBlockInfoJson();
        if (blockInfoJson != null) {
            stmt.bindString(2, blockInfoJson);
        }
    }

    @Override
    protected final void attachEntity(FileBlockInfoTable entity) {
        super.attachEntity(entity);
        // Gives the entity its session after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. For example, with
        // offset 3 the key is read from column 3 and blockInfoJson from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FileBlockInfoTable readEntity(Cursor cursor, int offset) {
        FileBlockInfoTable entity = new FileBlockInfoTable(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // blockInfoJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileBlockInfoTable entity, int offset) {
        entity.setFileKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBlockInfoJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FileBlockInfoTable entity, long rowId) {
        // The key is the text fileKey, not the SQLite rowid, so rowId is ignored and the entity is
        // left unchanged.
        return entity.getFileKey();
    }
    
    @Override
    public String getKey(FileBlockInfoTable entity) {
        if(entity != null) {
            return entity.getFileKey();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(FileBlockInfoTable entity) {
        // A null fileKey means the entity has no key. Unlike getKey, this method expects a
        // non-null entity.
        return entity.getFileKey() != null;
    }

}
