/*
 * Stores the logged-in user's contact list and a version record in a greenDAO SQLite database
 * named per user. init creates a helper from the current user id, and each read or write opens a
 * fresh DaoSession from that shared helper. clear closes the helper. Before init, or after clear,
 * sessions are null, so reads return null and writes do nothing. updateUserList replaces all
 * stored users and their parents. The version methods record the last refresh time and a group
 * chat count.
 */
package net.fenrezo.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.greendao.dao.DaoMaster;
import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.ServerContactParentDao;
import net.fenrezo.greendao.dao.ServerContactUserDao;
import net.fenrezo.greendao.dao.VersionDao;
import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.Version;

import org.greenrobot.greendao.query.QueryBuilder;

public class ContactDataBaseManager {
    private static ContactDataBaseManager instance;
    private String mDBName;
    private DaoMaster.OpenHelper openHelper;

    private ContactDataBaseManager() {

    }

    public static ContactDataBaseManager getInstance() {
        if (instance == null) {
            instance = new ContactDataBaseManager();
        }
        return instance;
    }

    /**
     * Builds a new DaoMaster and session on every call. The lock keeps clear from closing the
     * helper between the null check and the open.
     */
    private DaoSession getReadableSession() {
        DaoSession readableSession;
        synchronized (this) {
            if (openHelper != null) {
                SQLiteDatabase database = openHelper.getReadableDatabase();
                DaoMaster daoMaster = new DaoMaster(database);
                readableSession = daoMaster.newSession();
            } else {
                return null;
            }
        }
        return readableSession;
    }

    private DaoSession getWritableSession() {
        DaoSession writableSession;
        synchronized (this) {
            if (openHelper != null) {
                SQLiteDatabase database = openHelper.getWritableDatabase();
                DaoMaster daoMaster = new DaoMaster(database);
                writableSession = daoMaster.newSession();
            } else {
                return null;
            }
        }
        return writableSession;
    }

    /**
     * Stamps each parent with its user's id, because queryParents later finds parents by ChildId.
     * Lists that CommonUtil reports as empty are skipped.
     */
    private void insertParentList(List<ServerContactParent> parents, String itemId, ServerContactParentDao parentDao) {
        if (!CommonUtil.isEmpty(parents)) {
            for (ServerContactParent parent : parents) {
                parent.setChildId(itemId);
            }
            parentDao.insertInTx(parents);
        }
    }

    /**
     * Opens its own writable session. It writes each user's parents with plain transactional
     * inserts, then all users with one insert-or-replace transaction.
     */
    private void insertUserList(List<ServerContactUser> contactUsers) {
        if (!CommonUtil.isEmpty(contactUsers)) {
            DaoSession writableSession = getWritableSession();
            if (writableSession != null) {
                ServerContactUserDao contactUserDao = writableSession.getServerContactUserDao();
                ServerContactParentDao parentDao = writableSession.getServerContactParentDao();
                for (ServerContactUser item : contactUsers) {
                    insertParentList(item.getmParents(), item.getUserId(), parentDao);
                }
                contactUserDao.insertOrReplaceInTx(contactUsers);
            }
        }
    }

    private void insertVersion(int groupChatCount) {
        Version version = new Version();
        version.setUpdateContactTime(System.currentTimeMillis());
        version.setGroupChatCount(groupChatCount);
        DaoSession writableSession = getWritableSession();
        if (writableSession != null) {
            VersionDao versionDao = writableSession.getVersionDao();
            versionDao.insertInTx(version);
        }
    }

    /**
     * Finds parents whose ChildId equals userId, the id set by insertParentList.
     */
    private List<ServerContactParent> queryParents(String userId) {
        List<ServerContactParent> result;
        DaoSession readableSession = getReadableSession();
        if (readableSession == null) {
            result = null;
        } else {
            ServerContactParentDao contactParentDao = readableSession.getServerContactParentDao();
            QueryBuilder<ServerContactParent> tQueryBuilder = contactParentDao.queryBuilder();
            tQueryBuilder.where(ServerContactParentDao.Properties.ChildId.eq(userId));
            result = tQueryBuilder.list();
        }
        return result;
    }

    /**
     * Builds a fresh entity with id 1 instead of loading the stored one, so both the timestamp and
     * the count are overwritten in the row with id 1.
     */
    private void updateVersion(int groupChatCount) {
        Version version = new Version();
        version.setId(1L);
        version.setUpdateContactTime(System.currentTimeMillis());
        version.setGroupChatCount(groupChatCount);
        DaoSession writableSession = getWritableSession();
        if (writableSession != null) {
            VersionDao versionDao = writableSession.getVersionDao();
            versionDao.update(version);
        }
    }

    /**
     * Later reads return null, and writes do nothing, until init runs again and rebuilds the name
     * from the user id current then.
     */
    public void clear() {
        synchronized (this) {
            if (openHelper != null) {
                openHelper.close();
            }
            openHelper = null;
        }
    }

    public void init(Context context) {
        // Does nothing while a helper is open, so switching users needs clear first. The name is
        // "contact" plus the user id: user 42 gets contact42.
        if (openHelper == null) {
            mDBName = "contact" + LoginManager.getInstance().getUserId();
            if (openHelper == null) {
                // greenDAO's DevOpenHelper drops and recreates all tables on a schema upgrade, so
                // stored contacts are lost then. The override only delegates.
                openHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), mDBName, null) {
                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        super.onUpgrade(db, oldVersion, newVersion);
                    }
                };
            }
        }
    }

    /**
     * A null or empty tag falls back to init(context). Otherwise the tag is appended: tag "_a" for
     * user 42 gives contact42_a. This path uses OpenHelper and the context exactly as passed in.
     */
    public void init(Context context, String tag) {
        if (openHelper == null) {
            if (TextUtils.isEmpty(tag)) {
                init(context);
            } else {
                mDBName = "contact" + LoginManager.getInstance().getUserId() + tag;
                if (openHelper == null) {
                    openHelper = new DaoMaster.OpenHelper(context, mDBName, null) {
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            super.onUpgrade(db, oldVersion, newVersion);
                        }
                    };
                }
            }
        }
    }

    /**
     * Loads every user, then runs one parent query per user, so N users cost N+1 queries. Any
     * exception, or no open database, gives null. An empty table gives an empty list.
     */
    public List<ServerContactUser> queryUsers() {
        List<ServerContactUser> result;
        try {
            DaoSession readableSession = getReadableSession();
            if (readableSession == null) {
                result = null;
            } else {
                ServerContactUserDao contactUserDao = readableSession.getServerContactUserDao();
                result = contactUserDao.queryBuilder().build().list();
                for (ServerContactUser item : result) {
                    item.setParents(queryParents(item.getUserId()));
                }
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * unique() gives null when no row exists and throws when several match. That throw is caught
     * and also reported as null.
     */
    public Version queryVersion() {
        Version version;
        try {
            DaoSession readableSession = getReadableSession();
            if (readableSession == null) {
                version = null;
            } else {
                VersionDao versionDao = readableSession.getVersionDao();
                version = versionDao.queryBuilder().unique();
            }
        } catch (Exception e) {
            version = null;
        }
        return version;
    }

    /**
     * Changes only the count and keeps the stored timestamp. Nothing happens when no version row
     * exists.
     */
    public void updateGroupCount(int groupChatCount) {
        try {
            Version version = queryVersion();
            if (version != null) {
                version.setGroupChatCount(groupChatCount);
                DaoSession writableSession = getWritableSession();
                if (writableSession != null) {
                    VersionDao versionDao = writableSession.getVersionDao();
                    versionDao.update(version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, the first call with 3 inserts a row with count 3. A later call with 5
     * overwrites row 1 with count 5 and a new timestamp.
     */
    public void updateOrInsertVersion(int groupCount) {
        try {
            Version version = queryVersion();
            if (version == null) {
                insertVersion(groupCount);
            } else {
                updateVersion(groupCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every user and parent row, then inserts the new list, so the stored contacts become
     * exactly contactUserList. An empty list leaves both tables empty.
     */
    public void updateUserList(List<ServerContactUser> contactUserList) {
        try {
            DaoSession writableSession = getWritableSession();
            if (writableSession != null) {
                ServerContactUserDao contactUserDao = writableSession.getServerContactUserDao();
                ServerContactParentDao contactParentDao = writableSession.getServerContactParentDao();
                contactUserDao.deleteAll();
                contactParentDao.deleteAll();
                insertUserList(contactUserList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
