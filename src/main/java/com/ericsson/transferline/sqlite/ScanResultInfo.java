/*
 * Records cable scans per user and project in the ScanResultInfo table: the port, coupled port and
 * cable ids, plus an upload flag. insertScanResultInfo stamps the time and writes the row under
 * the project id it is given, and loadScanResultInfo returns all rows for a user and project.
 * updateScanResultInfo changes isUpload on the row matched by uuid and scanTime through mSQLitedb.
 * toString looks up both ports in PortInfo through the same handle to build a two-line label.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ericsson.transferline.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ScanResultInfo {
    private static final String TAG = "ScanResultInfo";
    public static final int ISUPLOAD_YES = 1;
    public static final int ISUPLOAD_NO = 0;

    private SQLiteDatabase mSQLitedb;
    public String username;
    public String portId;
    public String coupledId;
    public String cableId;
    public String projectId;
    public int isUpload;
    public String uuid;
    public String scanTime;

    public void setSQLitedb(SQLiteDatabase sQLitedb) {
        mSQLitedb = sQLitedb;
    }

    public ScanResultInfo(SQLiteDatabase sQLitedb) {
        mSQLitedb = sQLitedb;
    }

    public ScanResultInfo() {
    }

    public static void createTable(SQLiteDatabase db) {
        String sql = "Drop table if exists ScanResultInfo";
        db.execSQL(sql);
        // Every column except scanTime is not null, so uuid, cableId, portId, coupledId and
        // username must all be set. Otherwise insert rejects the row and returns -1, which is not
        // checked.
        sql = "create table if not exists ScanResultInfo(projectId varchar(64) not null ,"
                + "uuid varchar(64) not null ," + "cableId varchar(64) not null ,"
                + "portId varchar(64) not null ," + "coupledId varchar(64) not null ," + "username varchar(20) not null,"
                + "isUpload int not null," + "scanTime varchar(20)" + ");";
        db.execSQL(sql);

    }

    public void insertScanResultInfo(SQLiteDatabase db, String projectid) {
        if ((db == null) || (projectid == null))
            return;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // Second-resolution time, kept on the instance because updateScanResultInfo matches rows
        // on it.
        scanTime = simpleDateFormat.format(date);

        ContentValues values = new ContentValues();
        // The project id written is the argument; the projectId field is ignored here.
        values.put("projectId", projectid);
        values.put("uuid", uuid);
        values.put("portId", portId);
        values.put("coupledId", coupledId);
        values.put("cableId", cableId);
        values.put("username", username);
        values.put("isUpload", isUpload);
        values.put("scanTime", scanTime);

        db.insert("ScanResultInfo", null, values);
    }

    public static Vector<ScanResultInfo> loadScanResultInfo(SQLiteDatabase db, String username, String projectId) {
        if ((db == null) || (username == null) || (projectId == null))
            return null;
        Cursor cursor = db.query("ScanResultInfo", null, "username=? and projectId=?", new String[] { username,
                projectId
        }, null, null, null);
        // Callers get null for null arguments but an empty vector when nothing matches.
        Vector<ScanResultInfo> results = new Vector<ScanResultInfo>();
        while (cursor.moveToNext()) {
            ScanResultInfo result = new ScanResultInfo();
            result.projectId = cursor.getString(cursor.getColumnIndex("projectId"));
            result.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            result.portId = cursor.getString(cursor.getColumnIndex("portId"));
            result.coupledId = cursor.getString(cursor.getColumnIndex("coupledId"));
            result.cableId = cursor.getString(cursor.getColumnIndex("cableId"));
            result.username = cursor.getString(cursor.getColumnIndex("username"));
            result.scanTime = cursor.getString(cursor.getColumnIndex("scanTime"));
            result.isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
            results.add(result);
        }
        cursor.close();
        return results;
    }

    public void updateScanResultInfo() {
        // Instances from loadScanResultInfo have no handle, so setSQLitedb must be called first or
        // this returns without updating.
        if ((mSQLitedb == null) || (uuid == null))
            return;
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("isUpload", isUpload);
        // uuid and scanTime together pick the row, so the scanTime from the insert or the load
        // must still be on the instance.
        mSQLitedb.update("ScanResultInfo", values, "uuid=? and scanTime=?", new String[] { uuid, scanTime });
        return;
    }

    @Override
    public String toString() {
        String out="";
        String in="";
        // Each call runs two queries, using portId and coupledId as PortInfo uuids. If mSQLitedb
        // is null, loadPortInfo returns at once and both names stay null.
        PortInfo temPort=new PortInfo(portId,username);
        temPort.loadPortInfo(this.mSQLitedb);
        PortInfo temCoupledPort=new PortInfo(coupledId,username);
        temCoupledPort.loadPortInfo(this.mSQLitedb);
        if(Util.checkStringEmpty(temPort.deviceName))
            out+=temPort.deviceName;

        if(Util.checkStringEmpty(temPort.portName))
            out+=temPort.portName;
        // When Util.checkStringEmpty does not accept the joined device and port text, that side is
        // labelled 主线缆; the coupled side below is handled the same way.
        if(!Util.checkStringEmpty(out))
            out="主线缆";

        if(Util.checkStringEmpty(temCoupledPort.deviceName))
            in+=temCoupledPort.deviceName;
        if(Util.checkStringEmpty(temCoupledPort.portName))
            in+=temCoupledPort.portName;
        if(!Util.checkStringEmpty(in))
            in="主线缆";
        // For device "D1" port "P1" and coupled device "D2" port "P2", this gives "out:D1P1" and
        // "in:D2P2" on two lines.
        return "out:"+out+"\nin:"+in;
    }

    public static void deleteDatas(SQLiteDatabase db) {
        // Removes every cable scan for every user and project; db must not be null.
        db.execSQL("delete from ScanResultInfo");
    }
}
