package com.elbetec.praxis_app.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elbetec.praxis_app.MyApplication;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the app's SQLite database ("praxis.db", created on first use) and holds its default session.
 */
public class DBHolder {

    private static DBHolder instance;

    private final Context app;
    private final SQLiteDatabase db;
    private final DaoSession defSession;

    private DBHolder(Context app) {
        this.app = app;
        db = new SQLiteOpenHelper(app, "praxis.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                EventDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        defSession = new DaoSession(new StandardDatabase(db));
    }

    /** The holder of the running app (a new app, as in each test, opens its own). */
    public static synchronized DBHolder getInstance() {
        Context app = MyApplication.getAppContext();
        if (instance == null || instance.app != app) {
            if (instance != null) {
                instance.db.close();
            }
            instance = new DBHolder(app);
        }
        return instance;
    }

    public DaoSession getDefSession() {
        return defSession;
    }
}
