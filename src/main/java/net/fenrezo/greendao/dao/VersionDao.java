/*
 * Maps Version objects to the three-column SQLite table VERSION through greenDAO's AbstractDao,
 * keyed by the Long _id column. bindValues writes id, updateContactTime and groupChatCount as
 * parameters 1 to 3. The readEntity overloads read them back from offsets 0 to 2, and the
 * Properties ordinals follow the same order. Unlike ServerContactUserDao, it keeps no session and
 * does not override attachEntity, so nothing is passed to Version on attach.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.greendao.entity.Version;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class VersionDao extends AbstractDao<Version, Long> {
    /**
     * createTable and dropTable also write this name as a literal, so all three must match.
     */
    public static final String TABLENAME = "VERSION";
    
    public VersionDao(DaoConfig config) {
        super(config);
    }
    
    public VersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both data columns are NOT NULL, matching the primitive long and int fields; only _id may
        // be left for SQLite to assign.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UPDATE_CONTACT_TIME\" INTEGER NOT NULL ," + // 1: updateContactTime
                "\"GROUP_CHAT_COUNT\" INTEGER NOT NULL );"); // 2: groupChatCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Version entity) {
        // Clears the previous entity's bindings. A null id then leaves parameter 1 NULL so
        // AUTOINCREMENT supplies the key, while parameters 2 and 3 are always bound because their
        // fields are primitives.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUpdateContactTime());
        stmt.bindLong(3, entity.getGroupChatCount());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Version entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's statement wrapper; both must bind
        // the same values at the same indices.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUpdateContactTime());
        stmt.bindLong(3, entity.getGroupChatCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is _id; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0)? null: cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Version readEntity(Cursor cursor, int offset) {
        // Argument order matches the three-argument Version constructor: id, updateContactTime,
        // groupChatCount.
        Version entity = new Version( //
            cursor.isNull(offset + 0)? null: cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // updateContactTime
            cursor.getInt(offset + 2) // groupChatCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Version entity, int offset) {
        // Refills an existing instance in place, id included, instead of building a new one.
        entity.setId(cursor.isNull(offset + 0)? null: cursor.getLong(offset + 0));
        entity.setUpdateContactTime(cursor.getLong(offset + 1));
        entity.setGroupChatCount(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Version entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the insert's rowId is the new key, and it is copied
        // into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Version entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(Version entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Properties of entity Version.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match the cursor offsets, and each bind index is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UpdateContactTime = new Property(1, long.class, "updateContactTime", false, "UPDATE_CONTACT_TIME");
        public final static Property GroupChatCount = new Property(2, int.class, "groupChatCount", false, "GROUP_CHAT_COUNT");
    }

}
