package net.fenrezo.greendao.entity;

import java.util.List;

import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.ServerContactUserDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "contact_user".
 */
public class ServerContactUser {

    private Long id;
    private String userId;
    private int type;
    private String userName;
    private String userIcon;
    private String roleName;
    private String className;
    private String firstLetter;
    private boolean isSpaceFriend;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ServerContactUserDao myDao;

    /**
     * Cached to-many result. It is null until first loaded and again after resetParents.
     */
    private List<ServerContactParent> parents;

    public ServerContactUser() {
    }

    public ServerContactUser(Long id, String userId, int type, String userName, String userIcon, String roleName, String className, String firstLetter, boolean isSpaceFriend) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.userName = userName;
        this.userIcon = userIcon;
        this.roleName = roleName;
        this.className = className;
        this.firstLetter = firstLetter;
        this.isSpaceFriend = isSpaceFriend;
    }

    /**
     * Fields not set here keep their defaults: id null, isSpaceFriend false, and the other strings
     * null.
     */
    public ServerContactUser(String userName, String userId, int type) {
        this.userName = userName;
        this.userId = userId;
        this.type = type;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getServerContactUserDao() : null;
    }

    public String getClassName() {
        return className;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsSpaceFriend() {
        return isSpaceFriend;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ServerContactParent> getParents() {
        // The query runs outside the lock, so two threads may both query. Only the first result is
        // stored, and later callers get that same list.
        if (parents == null) {
            // A detached entity throws only when nothing is cached. A list given through
            // setParents is returned without a session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            net.fenrezo.greendao.dao.ServerContactParentDao targetDao = daoSession.getServerContactParentDao();
            List<ServerContactParent> parentsNew = targetDao._queryServerContactUser_Parents(userId);
            synchronized (this) {
                if (parents == null) {
                    parents = parentsNew;
                }
            }
        }
        return parents;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getType() {
        return type;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the cache as-is without loading, so this is null until getParents or setParents has
     * run.
     */
    public List<ServerContactParent> getmParents() {
        return parents;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetParents() {
        // This locks the same monitor as the store in getParents, so a reset cannot interleave
        // with that assignment.
        parents = null;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsSpaceFriend(boolean isSpaceFriend) {
        this.isSpaceFriend = isSpaceFriend;
    }

    /**
     * Replaces the cached list only; nothing is written to the database.
     */
    public void setParents(List<ServerContactParent> parents) {
        this.parents = parents;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
