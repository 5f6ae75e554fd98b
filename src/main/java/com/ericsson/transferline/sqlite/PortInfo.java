/*
 * Maps port records to the PortInfo table. createTable rebuilds the table, insertPortInfo writes
 * one port and insertPortInfosByStatement writes a batch in one transaction. loadPortInfo fills an
 * instance in place from the row with its uuid, and deletePortInfo removes all ports of a user.
 * Only eight columns are written or read here, so nodeType through equipment stay NULL after these
 * writes. The database is passed into each call rather than held. ScanResultInfo calls
 * loadPortInfo to fetch device and port names for its labels.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ericsson.transferline.util.Util;

import java.util.List;

public class PortInfo {
    public String username;
    public String uuid;
    public String projectName;
    public String address;
    public String deviceName;
    public String portName;
    public String deviceId;
    public String memo;
    public PortInfo()
    {

    }

    public PortInfo(String uuid,String username) {
        this.username = username;
        this.uuid = uuid;
    }

    public static void createTable(SQLiteDatabase db)
    {
        // Dropping first means every stored port is lost whenever the table is rebuilt.
        String sql="drop table if exists PortInfo;";
        db.execSQL(sql);
        // uuid is the primary key, and username and deviceId may not be null, so any writer must
        // supply these three.
        sql="create table if not exists PortInfo("+
                "username varchar(32) not null,"+
                "uuid varchar(64) PRIMARY KEY not null,"+
                "projectName varchar(64),"+
                "address varchar(128),"+
                "deviceName varchar(64),"+
                "portName varchar(64),"+
                "deviceId varchar(64) not null,"+
                "nodeType varchar(32),"+
                "nodeName varchar(32),"+
                "zone varchar(32),"+
                "building varchar(32),"+
                "level varchar(20),"+
                "room varchar(20),"+
                "frameLine varchar(20),"+
                "frameNo varchar(20),"+
                "frameLevel varchar(20),"+
                "memo varchar(64),"+
                "equipment varchar(20)"+
                ");";
        db.execSQL(sql);
    }

    public void insertPortInfo(SQLiteDatabase db) {
        if(db==null)
        {
            return ;
        }
        ContentValues values=new ContentValues();
        values.put("username", username);
        values.put("uuid", uuid);
        values.put("projectName", projectName);
        values.put("address", address);
        values.put("deviceName", deviceName);
        values.put("portName", portName);
        values.put("deviceId", deviceId);
        values.put("memo", memo);
        // This is a plain insert, so a uuid that already exists, or a null username or deviceId,
        // gets the row rejected. Android's insert reports that by returning -1, and this call
        // ignores the result.
        db.insert("PortInfo",null,values);

    }public static void insertPortInfosByStatement(List<PortInfo> portInfos,SQLiteDatabase db)
    {
        // "insert or REPLACE" lets a batch overwrite ports already stored under the same uuid.
        // Within one list, a later entry with a repeated uuid replaces the earlier one.
        SQLiteStatement statement = db.compileStatement("insert or REPLACE into PortInfo(username, uuid, "
                                                                                       + "projectName, address, "
                                                                                       + "deviceName, portName, deviceId,memo) values(?, ?, ?, ?, ?, ?, ?,?);");
        // The whole list runs in one transaction. If a bind or insert throws, endTransaction runs
        // without setTransactionSuccessful and every row from this list is rolled back.
        db.beginTransaction();
        try {
            for ( PortInfo portInfo: portInfos) {
                // bindString rejects null, so username, uuid and deviceId must be set on every
                // element. The nullable columns go through bindObjectToProgram, which binds null
                // as SQL NULL.
                statement.bindString(1, portInfo.username);
                statement.bindString(2, portInfo.uuid);
                DatabaseUtils.bindObjectToProgram(statement, 3, portInfo.projectName);
                DatabaseUtils.bindObjectToProgram(statement, 4, portInfo.address);
                DatabaseUtils.bindObjectToProgram(statement, 5, portInfo.deviceName);
                DatabaseUtils.bindObjectToProgram(statement, 6, portInfo.portName);
                statement.bindString(7, portInfo.deviceId);
                DatabaseUtils.bindObjectToProgram(statement, 8, portInfo.memo);
                // All eight parameters are bound again on each pass, so reusing the one compiled
                // statement carries no value over from the previous port.
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure, so the transaction is always ended and the statement
            // released.
            db.endTransaction();
            statement.close();
        }

    }

    public void loadPortInfo(SQLiteDatabase db) {
        if((db==null)||(uuid==null))
            return;
        // The uuid must be set before the call because it is the key. username is not read back,
        // and when no row matches every field keeps its old value.
        Cursor cursor=db.query("PortInfo", null , "uuid=?", new String[]{uuid}, null, null, null);
        if(cursor.moveToNext())
        {
            uuid=cursor.getString(cursor.getColumnIndex("uuid"));
            projectName=cursor.getString(cursor.getColumnIndex("projectName"));
            address=cursor.getString(cursor.getColumnIndex("address"));
            deviceName=cursor.getString(cursor.getColumnIndex("deviceName"));
            portName=cursor.getString(cursor.getColumnIndex("portName"));
            deviceId=cursor.getString(cursor.getColumnIndex("deviceId"));
            memo=cursor.getString(cursor.getColumnIndex("memo"));
        }
        cursor.close();
    }

    public static void deletePortInfo(SQLiteDatabase db, String username) {
        if((db==null)||(username==null))
            return;
        // Removes every port stored for that user in one statement.
        db.delete("PortInfo", "username=?", new String[]{username});
    }

    @Override
    public String toString() {
        String out="";
        // Each part is appended only when Util.checkStringEmpty accepts it, with no separator. For
        // example, project "P" and port "1" with the other two rejected give "P1".
        if(Util.checkStringEmpty(projectName))
            out+=projectName;
        if(Util.checkStringEmpty(address))
            out+=address;
        if(Util.checkStringEmpty(deviceName))
            out+=deviceName;
        if(Util.checkStringEmpty(portName))
            out+=portName;

        return out;
    }
}
