/*
 * Persistence entity pairing a file MD5 string with a server file key, handled through a greenDAO
 * session. delete, refresh and update delegate to the DAO taken from the session bound in
 * __setDaoSession, and each throws DaoException while no session is bound. The session fields are
 * transient, so Java serialization skips them.
 */
package net.fenrezo.android.common.compress.info;

import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.FileUploadedInfoTableDao;

import org.greenrobot.greendao.DaoException;

public class FileUploadedInfoTable {
    private transient DaoSession daoSession;
    private transient FileUploadedInfoTableDao myDao;
    public String fileMd5;
    public String serverFileKey;

    public FileUploadedInfoTable(String fileMd5, String serverFileKey) {
        this.fileMd5 = fileMd5;
        this.serverFileKey = serverFileKey;
    }

    public FileUploadedInfoTable() {
    }

    public String getFileMd5() {
        return this.fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getServerFileKey() {
        return this.serverFileKey;
    }

    public void setServerFileKey(String serverFileKey) {
        this.serverFileKey = serverFileKey;
    }

    // Binds this entity to a DAO session so delete/refresh/update can work
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity again, making the three DAO methods throw.
        myDao = daoSession != null ? daoSession.getFileUploadedInfoTableDao() : null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this entity's fields from its stored row.
        myDao.refresh(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
}
