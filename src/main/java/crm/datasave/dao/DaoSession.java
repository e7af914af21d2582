/*
 * Bundles one DAO per entity table for a single session: it copies each config from DaoMaster,
 * gives each copy an identity scope of the chosen type and builds the DAO on it. Registering each
 * DAO under its entity class lets generic session calls find the right DAO for an object. clear
 * empties those scopes together.
 */
package crm.datasave.dao;

import com.torsator.crm.home.model.CallTaskBean;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.home.model.TestdbBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig callTaskBeanDaoConfig;
    private final DaoConfig phoneNumberBeanDaoConfig;
    private final DaoConfig testdbBeanDaoConfig;

    private final CallTaskBeanDao callTaskBeanDao;
    private final PhoneNumberBeanDao phoneNumberBeanDao;
    private final TestdbBeanDao testdbBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and cache, so two sessions from one DaoMaster
        // never share cached entities.
        callTaskBeanDaoConfig = daoConfigMap.get(CallTaskBeanDao.class).clone();
        callTaskBeanDaoConfig.initIdentityScope(type);

        phoneNumberBeanDaoConfig = daoConfigMap.get(PhoneNumberBeanDao.class).clone();
        phoneNumberBeanDaoConfig.initIdentityScope(type);

        testdbBeanDaoConfig = daoConfigMap.get(TestdbBeanDao.class).clone();
        testdbBeanDaoConfig.initIdentityScope(type);

        // The session is passed in so each DAO can reach it.
        callTaskBeanDao = new CallTaskBeanDao(callTaskBeanDaoConfig, this);
        phoneNumberBeanDao = new PhoneNumberBeanDao(phoneNumberBeanDaoConfig, this);
        testdbBeanDao = new TestdbBeanDao(testdbBeanDaoConfig, this);

        // These mappings let the session's generic calls, given only an entity, locate its DAO.
        registerDao(CallTaskBean.class, callTaskBeanDao);
        registerDao(PhoneNumberBean.class, phoneNumberBeanDao);
        registerDao(TestdbBean.class, testdbBeanDao);
    }
    
    /**
     * Only the in-memory caches are emptied; rows in the database stay, and the next load reads
     * fresh objects from it.
     */
    public void clear() {
        callTaskBeanDaoConfig.clearIdentityScope();
        phoneNumberBeanDaoConfig.clearIdentityScope();
        testdbBeanDaoConfig.clearIdentityScope();
    }

    public CallTaskBeanDao getCallTaskBeanDao() {
        return callTaskBeanDao;
    }

    public PhoneNumberBeanDao getPhoneNumberBeanDao() {
        return phoneNumberBeanDao;
    }

    public TestdbBeanDao getTestdbBeanDao() {
        return testdbBeanDao;
    }

}
