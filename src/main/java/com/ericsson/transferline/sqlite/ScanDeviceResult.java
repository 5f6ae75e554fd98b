/*
 * Records device scans per user and project in ScanDeviceResultInfo, with an upload flag.
 * insertScanResultInfo stamps the current time into scanTime and adds a row, and
 * loadScanDeviceResult returns every row for a user and project. updateScanResultInfo later
 * rewrites isUpload for the row matched by uuid and scanTime. Instances built by the loader hold
 * no database handle, so setSQLitedb must be called first or the update does nothing.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ScanDeviceResult {
    private static final String TAG = "ScanDeviceResult";
    /**
     * These are the values stored in isUpload: 1 for uploaded and 0 for not yet uploaded.
     */
    public static final int ISUPLOAD_YES = 1;
    public static final int ISUPLOAD_NO = 0;

    private SQLiteDatabase mSQLitedb;
    public String username;
    public String deviceId;
    public String projectId;
    public int isUpload;
    public String uuid;
    public String scanTime;
    public void setSQLitedb(SQLiteDatabase sQLitedb) {
        mSQLitedb = sQLitedb;
    }

    public ScanDeviceResult(SQLiteDatabase sQLitedb) {
        mSQLitedb = sQLitedb;
    }

    public ScanDeviceResult() {
    }

    public static void createTable(SQLiteDatabase db) {
        String sql = "Drop table if exists ScanDeviceResultInfo";
        db.execSQL(sql);
        // There is no primary key, so scanning the same device again adds another row instead of
        // replacing the old one.
        sql = "create table if not exists ScanDeviceResultInfo(projectId varchar(64) not null ,"
                + "uuid varchar(64) not null ," + "deviceId varchar(64) not null ," + "username varchar(20) not null,"
                + "isUpload int not null," + "scanTime varchar(20)" + ");";
        db.execSQL(sql);

    }

    public void insertScanResultInfo(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // The pattern gives 19 characters, within varchar(20), at one-second resolution. The value
        // is kept on the instance so a later updateScanResultInfo can find the row.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        scanTime = simpleDateFormat.format(date);

        ContentValues values = new ContentValues();
        values.put("projectId", projectId);
        values.put("uuid", uuid);
        values.put("deviceId", deviceId);
        values.put("username", username);
        values.put("isUpload", isUpload);
        values.put("scanTime", scanTime);

        db.insert("ScanDeviceResultInfo", null, values);

    }

    public static Vector<ScanDeviceResult> loadScanDeviceResult(SQLiteDatabase db, String user, String projectId) {
        // Returns null when any argument is null, but an empty vector when no rows match.
        if ((db == null) || (user == null) || (projectId == null))
            return null;
        Cursor cursor = db.query("ScanDeviceResultInfo", null, "username=? and projectId=?", new String[] {user,
                projectId
        }, null, null, null);
        Vector<ScanDeviceResult> results = new Vector<ScanDeviceResult>();
        while (cursor.moveToNext()) {
            ScanDeviceResult result = new ScanDeviceResult();
            result.projectId = cursor.getString(cursor.getColumnIndex("projectId"));
            result.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            result.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
            result.username = cursor.getString(cursor.getColumnIndex("username"));
            result.scanTime = cursor.getString(cursor.getColumnIndex("scanTime"));
            result.isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
            results.add(result);
        }
        cursor.close();
        return results;
    }

    public void updateScanResultInfo() {
        if ((mSQLitedb == null) || (uuid == null))
            return;
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("isUpload", isUpload);
        // uuid and scanTime together pick the row. Two inserts with the same uuid in the same
        // second share both values, so both rows are updated. Writing uuid back leaves it
        // unchanged.
        mSQLitedb.update("ScanDeviceResultInfo", values, "uuid=? and scanTime=?", new String[] { uuid, scanTime });
        return;
    }

    public static void deleteDatas(SQLiteDatabase db) {
        // Removes every scan for every user and project; db must not be null.
        db.execSQL("delete from ScanDeviceResultInfo");
    }

}
