package net.fenrezo.greendao.dao;

import java.util.Map;

import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;
import net.fenrezo.greendao.entity.FileBlockInfoTable;
import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.Version;

import org.greenrobot.greendao.c.d;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.d.a_2;

/**
 * Holds one DAO per table. The fields are final, so each getter returns the same instance for the
 * life of this session.
 */
public class DaoSession extends c_2 {

    private final a_2 fileUploadedInfoTableDaoConfig;
    private final a_2 fileBlockInfoTableDaoConfig;
    private final a_2 serverContactParentDaoConfig;
    private final a_2 serverContactUserDaoConfig;
    private final a_2 versionDaoConfig;

    private final FileUploadedInfoTableDao fileUploadedInfoTableDao;
    private final FileBlockInfoTableDao fileBlockInfoTableDao;
    private final ServerContactParentDao serverContactParentDao;
    private final ServerContactUserDao serverContactUserDao;
    private final VersionDao versionDao;

    public DaoSession(org.greenrobot.greendao.b.a_2 db, d type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class that DaoMaster did not register, so the call to a()
        // throws NullPointerException.
        fileUploadedInfoTableDaoConfig = daoConfigMap.get(FileUploadedInfoTableDao.class).a();
        // The session type is applied to every config before any DAO is built from it.
        fileUploadedInfoTableDaoConfig.a(type);

        fileBlockInfoTableDaoConfig = daoConfigMap.get(FileBlockInfoTableDao.class).a();
        fileBlockInfoTableDaoConfig.a(type);

        serverContactParentDaoConfig = daoConfigMap.get(ServerContactParentDao.class).a();
        serverContactParentDaoConfig.a(type);

        serverContactUserDaoConfig = daoConfigMap.get(ServerContactUserDao.class).a();
        serverContactUserDaoConfig.a(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class).a();
        versionDaoConfig.a(type);

        // DAOs are built only after all five configs have had a(type) applied, so each DAO
        // receives its config in its final state.
        fileUploadedInfoTableDao = new FileUploadedInfoTableDao(fileUploadedInfoTableDaoConfig, this);
        fileBlockInfoTableDao = new FileBlockInfoTableDao(fileBlockInfoTableDaoConfig, this);
        serverContactParentDao = new ServerContactParentDao(serverContactParentDaoConfig, this);
        serverContactUserDao = new ServerContactUserDao(serverContactUserDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);

        // Each entity class maps to exactly one DAO. A new table needs a config, a DAO, a
        // registration here, a getter and a line in clear().
        registerDao(FileUploadedInfoTable.class, fileUploadedInfoTableDao);
        registerDao(FileBlockInfoTable.class, fileBlockInfoTableDao);
        registerDao(ServerContactParent.class, serverContactParentDao);
        registerDao(ServerContactUser.class, serverContactUserDao);
        registerDao(Version.class, versionDao);
    }
    
    public void clear() {
        // c() is called only on the configs this session holds. Any DAO added to the session must
        // be added here as well.
        fileUploadedInfoTableDaoConfig.c();
        fileBlockInfoTableDaoConfig.c();
        serverContactParentDaoConfig.c();
        serverContactUserDaoConfig.c();
        versionDaoConfig.c();
    }

    public FileBlockInfoTableDao getFileBlockInfoTableDao() {
        return fileBlockInfoTableDao;
    }

    public FileUploadedInfoTableDao getFileUploadedInfoTableDao() {
        return fileUploadedInfoTableDao;
    }

    public ServerContactParentDao getServerContactParentDao() {
        return serverContactParentDao;
    }

    public ServerContactUserDao getServerContactUserDao() {
        return serverContactUserDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

}
