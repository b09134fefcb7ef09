/*
 * Holds one DAO per offline or stat table, built from per-session copies of the configs DaoMaster
 * registered. The constructor clones each config, sets its identity scope, builds the DAO on it
 * and registers the DAO under its entity class, so the session's generic insert, load and delete
 * calls find it. Callers then use the getters; all four DAOs work on the database this session was
 * given.
 */
package com.alrenor.model.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig statDaoConfig;
    private final DaoConfig offlineComicInfoDaoConfig;
    private final DaoConfig offlineChapterTaskDaoConfig;
    private final DaoConfig offlinePageTaskDaoConfig;

    private final StatDao statDao;
    private final OfflineComicInfoDao offlineComicInfoDao;
    private final OfflineChapterTaskDao offlineChapterTaskDao;
    private final OfflinePageTaskDao offlinePageTaskDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps each identity scope private to a session, so two sessions from one
        // DaoMaster never share cached entities; a config DaoMaster never registered comes back
        // null and makes this line throw.
        statDaoConfig = daoConfigMap.get(StatDao.class).clone();
        statDaoConfig.initIdentityScope(type);

        offlineComicInfoDaoConfig = daoConfigMap.get(OfflineComicInfoDao.class).clone();
        offlineComicInfoDaoConfig.initIdentityScope(type);

        offlineChapterTaskDaoConfig = daoConfigMap.get(OfflineChapterTaskDao.class).clone();
        offlineChapterTaskDaoConfig.initIdentityScope(type);

        offlinePageTaskDaoConfig = daoConfigMap.get(OfflinePageTaskDao.class).clone();
        offlinePageTaskDaoConfig.initIdentityScope(type);

        statDao = new StatDao(statDaoConfig, this);
        offlineComicInfoDao = new OfflineComicInfoDao(offlineComicInfoDaoConfig, this);
        offlineChapterTaskDao = new OfflineChapterTaskDao(offlineChapterTaskDaoConfig, this);
        offlinePageTaskDao = new OfflinePageTaskDao(offlinePageTaskDaoConfig, this);

        // Registration is keyed by entity class, so within this session each of Stat, Tag, Record
        // and History resolves to exactly one DAO.
        registerDao(Stat.class, statDao);
        registerDao(Tag.class, offlineComicInfoDao);
        registerDao(Record.class, offlineChapterTaskDao);
        registerDao(History.class, offlinePageTaskDao);
    }
    
    public StatDao getStatDao() {
        return statDao;
    }

    public OfflineComicInfoDao getOfflineComicInfoDao() {
        return offlineComicInfoDao;
    }

    public OfflineChapterTaskDao getOfflineChapterTaskDao() {
        return offlineChapterTaskDao;
    }

    public OfflinePageTaskDao getOfflinePageTaskDao() {
        return offlinePageTaskDao;
    }

}
