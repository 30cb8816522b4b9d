/*
 * greenDAO session holding the single DAO for PeriodEntry. It builds PeriodEntryDao on its own
 * config copy and registers it under the PeriodEntry class.
 */
package com.dalberex.accountant.livecourse.data;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig periodEntryDaoConfig;

    private final PeriodEntryDao periodEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set here out of the shared map's config; a map with no
        // PeriodEntryDao entry makes get return null and the clone throw.
        periodEntryDaoConfig = daoConfigMap.get(PeriodEntryDao.class).clone();
        periodEntryDaoConfig.initIdentityScope(type);

        periodEntryDao = new PeriodEntryDao(periodEntryDaoConfig, this);

        registerDao(PeriodEntry.class, periodEntryDao);
    }
    
    /**
     * Drops cached PeriodEntry objects from the identity scope only.
     */
    public void clear() {
        periodEntryDaoConfig.clearIdentityScope();
    }

    public PeriodEntryDao getPeriodEntryDao() {
        return periodEntryDao;
    }

}
