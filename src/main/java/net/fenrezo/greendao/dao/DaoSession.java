/*
 * Gives one unit of work its own set of the five DAOs. The constructor copies each DaoConfig out
 * of the master's map and sets the requested identity scope on the copy. It then builds the DAO
 * from that copy and registers the DAO under its entity class in the base session. clear() empties
 * those identity scopes. The getters hand out the same DAO instances for the life of the session.
 */
package net.fenrezo.greendao.dao;

import java.util.Map;

import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;
import net.fenrezo.greendao.entity.FileBlockInfoTable;
import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.Version;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned for each session. Each holds the identity scope that its DAO uses and that clear()
     * empties.
     */
    private final DaoConfig fileUploadedInfoTableDaoConfig;
    private final DaoConfig fileBlockInfoTableDaoConfig;
    private final DaoConfig serverContactParentDaoConfig;
    private final DaoConfig serverContactUserDaoConfig;
    private final DaoConfig versionDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters, so all callers of one
     * session share each DAO.
     */
    private final FileUploadedInfoTableDao fileUploadedInfoTableDao;
    private final FileBlockInfoTableDao fileBlockInfoTableDao;
    private final ServerContactParentDao serverContactParentDao;
    private final ServerContactUserDao serverContactUserDao;
    private final VersionDao versionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class that DaoMaster did not register, so the call to clone()
        // throws NullPointerException.
        fileUploadedInfoTableDaoConfig = daoConfigMap.get(FileUploadedInfoTableDao.class).clone();
        // Applied to the clone, not to the map entry that every session built from the same
        // DaoMaster reads.
        fileUploadedInfoTableDaoConfig.initIdentityScope(type);

        fileBlockInfoTableDaoConfig = daoConfigMap.get(FileBlockInfoTableDao.class).clone();
        fileBlockInfoTableDaoConfig.initIdentityScope(type);

        serverContactParentDaoConfig = daoConfigMap.get(ServerContactParentDao.class).clone();
        serverContactParentDaoConfig.initIdentityScope(type);

        serverContactUserDaoConfig = daoConfigMap.get(ServerContactUserDao.class).clone();
        serverContactUserDaoConfig.initIdentityScope(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        // DAOs are built only after all five configs have had initIdentityScope(type) applied, so
        // each DAO receives its config in its final state.
        fileUploadedInfoTableDao = new FileUploadedInfoTableDao(fileUploadedInfoTableDaoConfig, this);
        fileBlockInfoTableDao = new FileBlockInfoTableDao(fileBlockInfoTableDaoConfig, this);
        serverContactParentDao = new ServerContactParentDao(serverContactParentDaoConfig, this);
        serverContactUserDao = new ServerContactUserDao(serverContactUserDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic methods that take an
        // entity or an entity class can find the right DAO. The class and the DAO in each pair
        // must match.
        registerDao(FileUploadedInfoTable.class, fileUploadedInfoTableDao);
        registerDao(FileBlockInfoTable.class, fileBlockInfoTableDao);
        registerDao(ServerContactParent.class, serverContactParentDao);
        registerDao(ServerContactUser.class, serverContactUserDao);
        registerDao(Version.class, versionDao);
    }
    
    /**
     * After this call, entities loaded earlier are no longer served from the scope, and the next
     * load reads them from the database again.
     */
    public void clear() {
        // clearIdentityScope() is called only on the configs this session holds. Any DAO added to
        // the session must be added here as well.
        fileUploadedInfoTableDaoConfig.clearIdentityScope();
        fileBlockInfoTableDaoConfig.clearIdentityScope();
        serverContactParentDaoConfig.clearIdentityScope();
        serverContactUserDaoConfig.clearIdentityScope();
        versionDaoConfig.clearIdentityScope();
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
