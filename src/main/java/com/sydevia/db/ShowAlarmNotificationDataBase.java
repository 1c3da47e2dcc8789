package com.sydevia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xm.device.idr.entity.ShowAlarmNotificationInfoDao;

/**
 * The local database of how often the "alarm notifications are off" hint was shown per app.
 */
public class ShowAlarmNotificationDataBase extends SQLiteOpenHelper {
    private static final String DB_NAME = "show_alarm_notification.db";
    private static final int DB_VERSION = 1;
    private static DaoSession sDaoSession;

    private ShowAlarmNotificationDataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ShowAlarmNotificationInfoDao.createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            SQLiteDatabase db = new ShowAlarmNotificationDataBase(context.getApplicationContext()).getWritableDatabase();
            sDaoSession = new DaoSession(new ShowAlarmNotificationInfoDao(db));
        }
        return sDaoSession;
    }

    public static class DaoSession {
        private final ShowAlarmNotificationInfoDao showAlarmNotificationInfoDao;

        DaoSession(ShowAlarmNotificationInfoDao dao) {
            showAlarmNotificationInfoDao = dao;
        }

        public ShowAlarmNotificationInfoDao getShowAlarmNotificationInfoDao() {
            return showAlarmNotificationInfoDao;
        }
    }
}
