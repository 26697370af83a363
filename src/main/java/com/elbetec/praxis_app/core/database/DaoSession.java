package com.elbetec.praxis_app.core.database;

import com.elbetec.praxis_app.logbook.model.Event;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session over the app's database: hands out the DAOs and caches the entities they load.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventDaoConfig;
    private final EventDao eventDao;

    public DaoSession(Database db) {
        super(db);
        eventDaoConfig = new DaoConfig(db, EventDao.class);
        eventDaoConfig.initIdentityScope(IdentityScopeType.Session);
        eventDao = new EventDao(eventDaoConfig, this);
        registerDao(Event.class, eventDao);
    }

    /** Forgets the cached entities. */
    public void clear() {
        eventDaoConfig.clearIdentityScope();
    }

    public EventDao getEventDao() {
        return eventDao;
    }
}
