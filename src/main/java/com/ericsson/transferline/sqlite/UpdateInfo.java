package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps a version, project id and update time per username in the SQLite table UpdateInfo, using
 * the public fields both as input and as the target of loads. Inserting and updating both stamp
 * updateTime with the current local time before writing.
 */
public class UpdateInfo {
    public String username;
    public String _version;
    public String projectId;
    public String updateTime;

    /**
     * Drops any existing table, so all stored update records are lost on each call.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("Drop table if exists UpdateInfo");
        db.execSQL("create table if not exists UpdateInfo(username varchar(20) not null," +
                "_version varchar(20) not null," +
                "projectId varchar(64) not null ," +
                "updateTime varchar(20));");
    }

    /**
     * Each call adds a new row; username is not a key here, so calling it twice for one user
     * leaves two rows.
     */
    public void insertUpdateInfo(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        // The pattern gives a four-digit year, two-digit month, day, hour, minute and second, with
        // a 24-hour clock.
        updateTime = formatter.format(date);
        contentValues.put("username", username);
        contentValues.put("_version", _version);
        contentValues.put("projectId", projectId);
        contentValues.put("updateTime", updateTime);
        db.insert("UpdateInfo", null, contentValues);
    }

    /**
     * Returns 1 and overwrites _version, projectId and updateTime from the first row of this
     * username; returns 0 when no row matches or when the database or username is null, leaving
     * the fields as they were.
     */
    public int loadUpdateInfo(SQLiteDatabase db) {
        if (db == null || username == null) {
            return 0;
        }
        String[] selectionArgs = {username};
        Cursor cursor = db.query("UpdateInfo", null, "username=?", selectionArgs, null, null, null);
        int result = 0;
        if (cursor.moveToFirst()) {
            cursor.move(0);
            _version = cursor.getString(cursor.getColumnIndex("_version"));
            projectId = cursor.getString(cursor.getColumnIndex("projectId"));
            updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
            result = 1;
        }
        cursor.close();
        return result;
    }

    /**
     * Writes the current fields and a fresh timestamp to every row of this username; when none
     * exists nothing is written, so loadUpdateInfo's result tells whether to insert instead.
     */
    public void updatetUpdateInfo(SQLiteDatabase db) {
        if (db == null || username == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        updateTime = formatter.format(date);
        contentValues.put("_version", _version);
        contentValues.put("projectId", projectId);
        contentValues.put("updateTime", updateTime);
        db.update("UpdateInfo", contentValues, "username=?", new String[]{username});
    }
}
