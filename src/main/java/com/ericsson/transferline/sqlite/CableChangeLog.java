/*
 * Keeps a local log of changes to a cable's cableJumpSet in the CableChangeLog table, each row
 * flagged 0 (not uploaded) or 1 (uploaded). A caller fills a log object with the setters,
 * including a database, then calls insertCableChangeLog, which stamps the current time.
 * loadCableChangeLogs returns only the rows still at 0, each holding the database, so the caller
 * can set the flag and call updateCableChangeLog.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CableChangeLog {

    private static final String TAG = "CableChangeLog";

    /**
     * insertCableChangeLog and updateCableChangeLog return without effect while this is null.
     */
    private SQLiteDatabase ldb;

    private String cableId;     // 线缆id
    private String cableJumpSet;    // 线缆跳纤
    private String changeTime;    // 修改时间


    private int isUpLoad;   // 是否上传 0 未上传 1已上传
    private String userId;

    public void setCableId(String cableId){
        this.cableId = cableId;
    }

    public void setCableJumpSet(String cableJumpSet){
        this.cableJumpSet = cableJumpSet;
    }

    public void setChangeTime(String changeTime){
        this.changeTime = changeTime;
    }

    public void setIsUpLoad(int isUpLoad){
        this.isUpLoad = isUpLoad;
    }

    public void setLdb(SQLiteDatabase ldb){
        this.ldb = ldb;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public String getCableId(){return this.cableId;}

    public String getCableJumpSet(){
        return this.cableJumpSet;
    }

    public String getChangeTime(){return this.changeTime;}

    public int getIsUpLoad(){
        return this.isUpLoad;
    }

    public SQLiteDatabase getLdb(){return this.ldb;}

    public String getUserId(){return this.userId;}

    /**
     * Values stored in the isUpLoad column; loadCableChangeLogs filters on the literal 0.
     */
    public static final int ISUPLOAD_NO = 0;
    public static final int ISUPLOAD_YES = 1;

    /**
     * Drops the table first, so each call erases all logged rows. There is no key, so one cableId
     * may have many rows.
     */
    public static void createTable(SQLiteDatabase ldb) {
        ldb.execSQL("Drop table if exists CableChangeLog");
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists CableChangeLog(cableId varchar(64) not null,")
                .append("cableJumpSet varchar(16),")
                .append("changeTime varchar(64),")
                .append("isUpLoad int not null,")
                .append("userId varchar(64));");
        ldb.execSQL(sql.toString());
    }

    /**
     * 插入线缆变化信息
     */
    public void insertCableChangeLog() {
        if (ldb == null) {
            return;
        }

        // Uses the device's default time zone; any changeTime set earlier is overwritten by this
        // stamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        changeTime = dateFormat.format(new Date());

        ContentValues cv = new ContentValues();
        cv.put("cableId", cableId);
        cv.put("cableJumpSet", cableJumpSet);
        cv.put("isUpLoad",isUpLoad);
        cv.put("changeTime", changeTime);
        cv.put("userId", userId);
        ldb.insert("CableChangeLog", null, cv);
    }

    /**
     * 更新线缆变化信息
     */
    public void updateCableChangeLog() {
        if (ldb == null) {
            return;
        }

        ContentValues cv = new ContentValues();
        // Only isUpLoad is written.
        cv.put("isUpLoad",isUpLoad);
        String[] whereArgs = {this.cableId};
        // Matches on cableId alone, so every logged row for that cable gets the same flag, not
        // just this entry.
        ldb.update("CableChangeLog", cv, "cableId = ?", whereArgs);
    }

    public static List<CableChangeLog> loadCableChangeLogs(SQLiteDatabase mdb){
        Cursor cursor = mdb.query("CableChangeLog",
                null,
                "isUpLoad = 0",
                null,
                null,
                null,
                null);
        List<CableChangeLog> cableChangeLogList = new ArrayList<>();
        while (cursor.moveToNext()){
            CableChangeLog cableChangeLog = new CableChangeLog();
            // Each loaded entry carries the database so updateCableChangeLog can write back
            // without setLdb.
            cableChangeLog.setLdb(mdb);
            cableChangeLog.setCableId(cursor.getString(cursor.getColumnIndex("cableId")));
            cableChangeLog.setCableJumpSet(cursor.getString(cursor.getColumnIndex("cableJumpSet")));
            cableChangeLog.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
            cableChangeLog.setChangeTime(cursor.getString(cursor.getColumnIndex("changeTime")));
            cableChangeLog.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            cableChangeLogList.add(cableChangeLog);
        }

        return cableChangeLogList;

    }

}
