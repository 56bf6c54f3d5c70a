/*
 * Stores the application context in a static field from onCreate onward and lazily creates one
 * shared DBHelper; because getDBHelper is synchronized, concurrent first calls build only one.
 */
package com.milavel.north.base;

import android.app.Application;
import android.content.Context;

import com.milavel.north.db.DBHelper;
import com.milavel.north.weight.ActivityTaskManager;

public class BaseApplication extends Application {

    public static Context myContext;
    public static ActivityTaskManager activityTaskManager = new ActivityTaskManager();
    private static DBHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        myContext = this;
    }

    public static Context getContext() {
        return myContext;
    }

    public static synchronized DBHelper getDBHelper() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(getContext());
        }
        return dbHelper;
    }
}
