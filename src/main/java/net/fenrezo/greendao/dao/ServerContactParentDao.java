/*
 * Maps ServerContactParent entities to the parent table. The table has an auto-assigned Long key
 * in _id, five nullable text columns and a required int TYPE. Binding and reading follow the
 * Properties order, so ordinal n is statement parameter n+1 and cursor column offset+n. When an
 * entity with a null id is inserted, the id parameter stays NULL, SQLite assigns a row id, and
 * updateKeyAfterInsert copies it into the entity. A separate cached query lists the rows whose
 * CHILD_ID equals a given id, for the parents relation of ServerContactUser.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.fenrezo.greendao.entity.ServerContactParent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "parent".
*/
public class ServerContactParentDao extends AbstractDao<ServerContactParent, Long> {

    public static final String TABLENAME = "parent";

    /**
     * Properties of entity ServerContactParent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Long key stored in the _id column; the fourth argument true marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChildId = new Property(1, String.class, "childId", false, "CHILD_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property UserIcon = new Property(4, String.class, "userIcon", false, "USER_ICON");
        public final static Property RoleName = new Property(5, String.class, "roleName", false, "ROLE_NAME");
        /**
         * A primitive int, so it cannot be null. This matches TYPE INTEGER NOT NULL and the
         * unconditional binding and reading of this column.
         */
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }

    /**
     * Built lazily on first use and then reused; its creation is guarded by synchronized(this).
     */
    private Query<ServerContactParent> serverContactUser_ParentsQuery;

    public ServerContactParentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Unlike the two file-table DAOs, this one passes the session only to the base class and has
     * no attachEntity override that sets it on entities.
     */
    public ServerContactParentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite pick ids above the largest one ever used, so ids of deleted
        // rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"parent\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHILD_ID\" TEXT," + // 1: childId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"USER_ICON\" TEXT," + // 4: userIcon
                "\"ROLE_NAME\" TEXT," + // 5: roleName
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"parent\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServerContactParent entity) {
        // clearBindings leaves every null field as NULL. For id this lets SQLite assign the key:
        // an entity with a null id, inserted when the highest id ever used is 41, gets 42.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String childId = entity.getChildId();
        if (childId != null) {
            stmt.bindString(2, childId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String userIcon = entity.getUserIcon();
        if (userIcon != null) {
            stmt.bindString(5, userIcon);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(6, roleName);
        }
        // type is always bound, 0 included, because it is a primitive.
        stmt.bindLong(7, entity.getType());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServerContactParent entity) {
        // Mirrors the SQLiteStatement overload for the DatabaseStatement wrapper; the two
        // overloads must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String childId = entity.getChildId();
        if (childId != null) {
            stmt.bindString(2, childId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String userIcon = entity.getUserIcon();
        if (userIcon != null) {
            stmt.bindString(5, userIcon);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(6, roleName);
        }
        stmt.bindLong(7, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset+0 as a Long and returns null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ServerContactParent readEntity(Cursor cursor, int offset) {
        // Column offset+6 is read with getInt and no null check, relying on TYPE being NOT NULL.
        ServerContactParent entity = new ServerContactParent(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // childId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userIcon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // roleName
            cursor.getInt(offset + 6) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ServerContactParent entity, int offset) {
        // Refills an existing instance in place, field by field in the same order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChildId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRoleName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ServerContactParent entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity and returns it as the key,
        // so rowId 42 sets id to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ServerContactParent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(ServerContactParent entity) {
        // An entity with a null id counts as new, so an insert lets SQLite assign its key. Expects
        // a non-null entity.
        return entity.getId() != null;
    }

    /** Internal query to resolve the "parents" to-many relationship of ServerContactUser. */
    public List<ServerContactParent> _queryServerContactUser_Parents(String id) {
        // The lock guards only the creation of the shared query, so two first calls cannot build
        // it twice. Running the query happens outside the lock.
        synchronized (this) {
            if (serverContactUser_ParentsQuery == null) {
                QueryBuilder<ServerContactParent> queryBuilder = queryBuilder();
                // The query is built once, with the id of the first call. Every call, the first
                // included, then passes its own id through setParameter(0, id) below.
                queryBuilder.where(Properties.ChildId.eq(id));
                serverContactUser_ParentsQuery = queryBuilder.build();
            }
        }
        // The stored query is not used directly. Each call works on the result of
        // forCurrentThread() and sets its id there.
        Query<ServerContactParent> query = serverContactUser_ParentsQuery.forCurrentThread();
        query.setParameter(0, id);
        // Returns all rows whose CHILD_ID equals id, as entities; an id with no match gives an
        // empty list.
        return query.list();
    }

}
