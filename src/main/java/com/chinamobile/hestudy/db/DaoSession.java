/*
 * Holds one DAO per table for a single session, built from the config map that DaoMaster
 * registered. The constructor clones each DaoConfig and gives the clone its own identity scope, so
 * separate sessions do not share cached entities. It then registers each DAO against its entity
 * class so the session's generic methods can find it. The getters return the same DAO instances
 * for the whole life of the session.
 */
package com.chinamobile.hestudy.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final PlayHistoryDao playHistoryDao;
    private final PlayDurationDao playDurationDao;
    private final MyCollectDao myCollectDao;
    private final FirstRowCatalogDao firstRowCatalogDao;
    private final SecondRowCatalogDao secondRowCatalogDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        playHistoryDao = new PlayHistoryDao(config(daoConfigMap, PlayHistoryDao.class, type), this);
        playDurationDao = new PlayDurationDao(config(daoConfigMap, PlayDurationDao.class, type), this);
        myCollectDao = new MyCollectDao(config(daoConfigMap, MyCollectDao.class, type), this);
        firstRowCatalogDao = new FirstRowCatalogDao(config(daoConfigMap, FirstRowCatalogDao.class, type), this);
        secondRowCatalogDao = new SecondRowCatalogDao(config(daoConfigMap, SecondRowCatalogDao.class, type), this);
        // Registration maps entity classes to DAOs; an entity class with no registerDao line here
        // cannot be handled by the session's generic methods.
        registerDao(PlayHistory.class, playHistoryDao);
        registerDao(PlayDuration.class, playDurationDao);
        registerDao(MyCollect.class, myCollectDao);
        registerDao(FirstRowCatalog.class, firstRowCatalogDao);
        registerDao(SecondRowCatalog.class, secondRowCatalogDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // get returns null for a DAO class never registered in DaoMaster, and clone would then
        // throw. Cloning leaves the shared map entry untouched, so each session keeps its own
        // scope.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public PlayHistoryDao getPlayHistoryDao() {
        return playHistoryDao;
    }

    public PlayDurationDao getPlayDurationDao() {
        return playDurationDao;
    }

    public MyCollectDao getMyCollectDao() {
        return myCollectDao;
    }

    public FirstRowCatalogDao getFirstRowCatalogDao() {
        return firstRowCatalogDao;
    }

    public SecondRowCatalogDao getSecontRowCatalogDao() {
        return secondRowCatalogDao;
    }
}
