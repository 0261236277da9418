/*
 * Maps ServerContactUser objects to rows of the SQLite table contact_user through greenDAO's
 * AbstractDao, keyed by the Long _id column. Four things share one column order, id through
 * isSpaceFriend: Properties, the CREATE TABLE column list, the bind indices and the cursor
 * offsets. A column added or moved must therefore change in all four together. Writes go through
 * bindValues, and after an insert updateKeyAfterInsert stores the new row id; reads go through
 * readKey and the readEntity overloads. Each entity this DAO attaches receives the session given
 * to the constructor, which lets the entity resolve its parents and call delete, refresh and
 * update on itself.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.greendao.entity.ServerContactUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "contact_user".
 */
public class ServerContactUserDao extends AbstractDao<ServerContactUser, Long> {

    /**
     * createTable and dropTable write this same name into their SQL as literals, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "contact_user";

    /**
     * Properties of entity ServerContactUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to the _id column. Each ordinal equals the cursor
         * offset readEntity uses and is one less than the bind index, since SQLite bind indices
         * start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property UserIcon = new Property(4, String.class, "userIcon", false, "USER_ICON");
        public final static Property RoleName = new Property(5, String.class, "roleName", false, "ROLE_NAME");
        public final static Property ClassName = new Property(6, String.class, "className", false, "CLASS_NAME");
        public final static Property FirstLetter = new Property(7, String.class, "firstLetter", false, "FIRST_LETTER");
        /**
         * Declared as boolean but stored in an INTEGER column holding 1 or 0.
         */
        public final static Property IsSpaceFriend = new Property(8, boolean.class, "isSpaceFriend", false, "IS_SPACE_FRIEND");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then hands null to the
     * entity, whose delete, refresh, update and getParents then throw DaoException.
     */
    private DaoSession daoSession;


    public ServerContactUserDao(DaoConfig config) {
        super(config);
    }

    public ServerContactUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only type and isSpaceFriend are NOT NULL, matching the primitive fields. USER_ID is
        // UNIQUE, so SQLite rejects a second row with the same non-null userId but allows several
        // rows whose userId is null.
        db.execSQL("CREATE TABLE " + constraint + "\"contact_user\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT UNIQUE ," + // 1: userId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"USER_ICON\" TEXT," + // 4: userIcon
                "\"ROLE_NAME\" TEXT," + // 5: roleName
                "\"CLASS_NAME\" TEXT," + // 6: className
                "\"FIRST_LETTER\" TEXT," + // 7: firstLetter
                "\"IS_SPACE_FRIEND\" INTEGER NOT NULL );"); // 8: isSpaceFriend
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"contact_user\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServerContactUser entity) {
        // Statements are reused between rows, so the previous entity's bindings are cleared first;
        // any parameter left unbound below then goes in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column gets
        // a new value from SQLite. Example: id null, userId "u1", type 2, isSpaceFriend true and
        // every other field null binds only 2="u1", 3=2 and 9=1.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getType());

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

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(7, className);
        }

        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(8, firstLetter);
        }
        // true is written as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(9, entity.getIsSpaceFriend() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServerContactUser entity) {
        // Does the same binding as the SQLiteStatement overload, for greenDAO's statement wrapper.
        // The two must stay identical, or rows written through one path would differ from rows
        // written through the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getType());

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

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(7, className);
        }

        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(8, firstLetter);
        }
        stmt.bindLong(9, entity.getIsSpaceFriend() ? 1L : 0L);
    }

    @Override
    protected final void attachEntity(ServerContactUser entity) {
        // AbstractDao does its own attach bookkeeping first; the entity then receives the session
        // for relation lookups and for its own delete, refresh and update calls.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor, and offset + 0 is _id; a NULL
        // there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ServerContactUser readEntity(Cursor cursor, int offset) {
        // Arguments follow the nine-argument constructor, whose order matches the column order.
        // type and isSpaceFriend skip the null check because their columns are NOT NULL.
        ServerContactUser entity = new ServerContactUser( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userIcon
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // roleName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // className
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // firstLetter
                cursor.getShort(offset + 8) != 0 // isSpaceFriend
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ServerContactUser entity, int offset) {
        // Overwrites every field of an existing instance in place, id included, instead of
        // creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRoleName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFirstLetter(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsSpaceFriend(cursor.getShort(offset + 8) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ServerContactUser entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, the rowId SQLite returns for the insert is the
        // _id value. Storing it makes hasKey return true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ServerContactUser entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ServerContactUser entity) {
        // Unlike getKey, this reads the entity directly, so a null argument throws
        // NullPointerException. An entity with no id set returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this table may be changed through update
        // calls.
        return true;
    }

}
