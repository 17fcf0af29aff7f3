/*
 * Holds one DAO per entity type for a single session. Each DAO gets its own copy of the shared
 * config, so its identity-scope cache belongs to this session alone. DaoManager keeps one session
 * for the whole app, so entities loaded through any of the managers share these caches.
 */
package com.calvivan.adt.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.calvivan.adt.net.model.BiologyInfo;
import com.calvivan.adt.net.model.LocalCreditBean;
import com.calvivan.adt.net.model.LocalOrderBean;
import com.calvivan.adt.net.model.MsgBean;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig biologyInfoDaoConfig;
    private final DaoConfig localCreditBeanDaoConfig;
    private final DaoConfig localOrderBeanDaoConfig;
    private final DaoConfig msgBeanDaoConfig;

    private final BiologyInfoDao biologyInfoDao;
    private final LocalCreditBeanDao localCreditBeanDao;
    private final LocalOrderBeanDao localOrderBeanDao;
    private final MsgBeanDao msgBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same DaoMaster. initIdentityScope then creates a cache of the requested type.
        biologyInfoDaoConfig = daoConfigMap.get(BiologyInfoDao.class).clone();
        biologyInfoDaoConfig.initIdentityScope(type);

        localCreditBeanDaoConfig = daoConfigMap.get(LocalCreditBeanDao.class).clone();
        localCreditBeanDaoConfig.initIdentityScope(type);

        localOrderBeanDaoConfig = daoConfigMap.get(LocalOrderBeanDao.class).clone();
        localOrderBeanDaoConfig.initIdentityScope(type);

        msgBeanDaoConfig = daoConfigMap.get(MsgBeanDao.class).clone();
        msgBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs are ready, because each DAO keeps its config
        // for its whole life.
        biologyInfoDao = new BiologyInfoDao(biologyInfoDaoConfig, this);
        localCreditBeanDao = new LocalCreditBeanDao(localCreditBeanDaoConfig, this);
        localOrderBeanDao = new LocalOrderBeanDao(localOrderBeanDaoConfig, this);
        msgBeanDao = new MsgBeanDao(msgBeanDaoConfig, this);

        // Lets the generic session methods find the right DAO from an entity's class.
        registerDao(BiologyInfo.class, biologyInfoDao);
        registerDao(LocalCreditBean.class, localCreditBeanDao);
        registerDao(LocalOrderBean.class, localOrderBeanDao);
        registerDao(MsgBean.class, msgBeanDao);
    }
    
    /**
     * Empties only the entity caches. Database rows are untouched, and the next query reads them
     * fresh.
     */
    public void clear() {
        biologyInfoDaoConfig.clearIdentityScope();
        localCreditBeanDaoConfig.clearIdentityScope();
        localOrderBeanDaoConfig.clearIdentityScope();
        msgBeanDaoConfig.clearIdentityScope();
    }

    public BiologyInfoDao getBiologyInfoDao() {
        return biologyInfoDao;
    }

    public LocalCreditBeanDao getLocalCreditBeanDao() {
        return localCreditBeanDao;
    }

    public LocalOrderBeanDao getLocalOrderBeanDao() {
        return localOrderBeanDao;
    }

    public MsgBeanDao getMsgBeanDao() {
        return msgBeanDao;
    }

}
