package net.fenrezo.greendao.entity;

import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.FileBlockInfoTableDao;

import org.greenrobot.greendao.DaoException;

/**
 * Holds a file key with its block info as a JSON string. The fields are public, so they can be
 * changed without going through the setters.
 */
public class FileBlockInfoTable {

    public String fileKey;
    public String blockInfoJson;

    public FileBlockInfoTable() {
    }

    public FileBlockInfoTable(String fileKey, String blockInfoJson) {
        this.fileKey = fileKey;
        this.blockInfoJson = blockInfoJson;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getFileBlockInfoTableDao() : null;
    }

    public String getBlockInfoJson() {
        return blockInfoJson;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setBlockInfoJson(String blockInfoJson) {
        this.blockInfoJson = blockInfoJson;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // This throws unless __setDaoSession was last given a non-null session.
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
     * Used for active entity operations.
     */
    private transient FileBlockInfoTableDao myDao;
    /**
     * Marked transient, so Java serialization skips the session and DAO.
     */
    private transient DaoSession daoSession;

}
