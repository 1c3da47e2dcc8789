/*
 * Plain SQLite access to one table of ShowAlarmNotificationInfo rows. The constructor creates the
 * table if it is absent, so any later query finds it. queryRaw maps each selected row to a bean in
 * column order, insert writes the bean's values and stores the new row id on it, and update
 * rewrites the row whose _id matches the bean.
 */
package com.xm.device.idr.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * ShowAlarmNotificationInfo 表的读写
 */
public class ShowAlarmNotificationInfoDao {
    public static final String TABLENAME = "SHOW_ALARM_NOTIFICATION_INFO";

    private final SQLiteDatabase db;

    public ShowAlarmNotificationInfoDao(SQLiteDatabase db) {
        this.db = db;
        createTable(db, true);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table already exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLENAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "SHOW_NOTIFACTION_TIMES INTEGER NOT NULL,"
                + "PACKAGE_NAME TEXT,"
                + "IS_SHOW_NOTIFACTION_OK INTEGER NOT NULL)");
    }

    /**
     * @param where 以 "where" 开头的条件，值用 ? 占位
     */
    public List<ShowAlarmNotificationInfo> queryRaw(String where, String... selectionArg) {
        List<ShowAlarmNotificationInfo> list = new ArrayList<>();
        // The column order here must match the cursor indexes below: 0 for id, 1 for count, 2 for
        // package and 3 for flag. The where text is appended as it is, so values belong in
        // selectionArg.
        Cursor cursor = db.rawQuery("SELECT _id, SHOW_NOTIFACTION_TIMES, PACKAGE_NAME, IS_SHOW_NOTIFACTION_OK FROM "
                + TABLENAME + " " + where, selectionArg);
        try {
            while (cursor.moveToNext()) {
                ShowAlarmNotificationInfo info = new ShowAlarmNotificationInfo(cursor.getLong(1),
                        cursor.getString(2), cursor.getInt(3) != 0);
                info.setId(cursor.getLong(0));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public long insert(ShowAlarmNotificationInfo info) {
        // db.insert returns -1 on failure, and that -1 is stored as the bean's id as well.
        long id = db.insert(TABLENAME, null, toValues(info));
        info.setId(id);
        return id;
    }

    public void update(ShowAlarmNotificationInfo info) {
        // Relies on an id from insert or query; with a null id the argument becomes the text
        // "null" and no row matches.
        db.update(TABLENAME, toValues(info), "_id=?", new String[]{String.valueOf(info.getId())});
    }

    private ContentValues toValues(ShowAlarmNotificationInfo info) {
        ContentValues values = new ContentValues();
        values.put("SHOW_NOTIFACTION_TIMES", info.getShowNotifactionTimes());
        values.put("PACKAGE_NAME", info.getPackageName());
        // The boolean is written as 1 or 0 to fit the INTEGER NOT NULL column.
        values.put("IS_SHOW_NOTIFACTION_OK", info.getIsShowNotifactionOk() ? 1 : 0);
        return values;
    }
}
