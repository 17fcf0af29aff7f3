/*
 * Opens the "adt.db" database lazily, once, and shares a single greenDAO session from it.
 */
package com.calvivan.adt.greendao;

import android.content.Context;

/**
 * 本地数据库（greenDAO）的入口：DaoManager.getInstance(context).getSession()
 */
public class DaoManager {

    private static final String DB_NAME = "adt.db";
    /**
     * Shared by every caller and guarded by the synchronized getInstance.
     */
    private static DaoManager instance;

    private final Context appContext;
    private final DaoSession session;

    private DaoManager(Context appContext) {
        this.appContext = appContext;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME);
        // Getting the writable database here creates or upgrades the schema on first use, so the
        // first getInstance call does disk work.
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /** One instance per Application */
    public static synchronized DaoManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Only a different application context triggers a new manager. All Activities of the app
        // map to the same application context, so switching Activity does not.
        if (instance == null || instance.appContext != appContext) {
            instance = new DaoManager(appContext);
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
