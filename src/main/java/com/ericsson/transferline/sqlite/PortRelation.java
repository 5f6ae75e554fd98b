/*
 * Stores links between a port and its coupled port on a cable in the PortRelation table, keyed by
 * code. Rows are written one at a time by insertPortRelation or in one transaction by
 * insertPortRelationsByStatement. loadPortRelation reads one row back by code and projectId into
 * this instance through mdb. The delete methods recreate the table when
 * DatabaseHelper.isMissingTable recognises the error, so a later insert has a table to write to.
 * mdb is set only by the database constructor or setdb, and only the instance createTable and
 * loadPortRelation read it.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.List;

/**端口关系表*/

public class PortRelation {
    public String username;
    public String code;
    public String portId;
    public String coupledPortId;
    public String cableId;
    public String projectId;
    /**
     * This handle is used only by the instance createTable and loadPortRelation; the static
     * methods take the database as an argument.
     */
    private SQLiteDatabase mdb;
    public PortRelation(){
        super();
    }

    public PortRelation(String code,String portId,String coupledPortId,String username){
        this.code = code;
        this.username = username;
        this.portId = portId;
        this.coupledPortId = coupledPortId;
    }


    public PortRelation(SQLiteDatabase db){
        mdb = db;
    }

    public void setdb(SQLiteDatabase sqLiteDatabase) {
        mdb = sqLiteDatabase;
    }

    public void createTable(){
        createTable(mdb);
    }

    /**创建PortRelation表*/
    public static void createTable(SQLiteDatabase db){
        String sql="Drop table if exists PortRelation";
        db.execSQL(sql);
        // code is the primary key, so each code has at most one relation. projectId, username and
        // cableId may not be null, while either port id may be.
        sql="create table if not exists PortRelation("+
                "projectId varchar(64) not null , "+
                "username varchar(64) not null , "+
                "code varchar(64) PRIMARY KEY not null , "+
                "cableId varchar(64) not null , "+
                "portId varchar(64), "+
                "coupledPortId varchar(64)"+
                ");";
        db.execSQL(sql);
    }
    /**插入portRelation到数据库中*/
    public void insertPortRelation(SQLiteDatabase db) {
        if(db==null){
            return ;
        }
        ContentValues values=new ContentValues();
        values.put("projectId", projectId);
        values.put("username", username);
        values.put("code", code);
        values.put("portId", portId);
        values.put("coupledPortId", coupledPortId);
        values.put("cableId", cableId);
        // The catch covers only a thrown SQLiteException. Android's insert reports a constraint
        // failure by returning -1, which is not checked here, so the log line follows the call
        // whatever it returned.
        try {
            db.insert("PortRelation", null, values);
            Log.i("insertPortRelation", "=====insertPortRelation === OK code:"+code+" username:"+username+" portId:"+portId+" coupledPortId:"+coupledPortId+" cableId:"+cableId);
        }catch (SQLiteException e){
            e.printStackTrace();
        }
    }

    public static void insertPortRelationsByStatement(List<PortRelation> portRelationList,SQLiteDatabase db){
        // "insert or REPLACE" is keyed on code, so a relation whose code is already stored, or
        // appears earlier in the list, is overwritten. Two entries with code "C1" leave only the
        // second.
        SQLiteStatement statement = db.compileStatement("insert or REPLACE into PortRelation(projectId,username, code, portId, coupledPortId, cableId) values(?,?, ?, ?, ?, ?)");
        db.beginTransaction();
        try {
            for (PortRelation relation: portRelationList) {
                // bindString rejects null, so projectId, username, code and cableId are required
                // on every element. The two port ids may be null because bindObjectToProgram binds
                // null as SQL NULL.
                statement.bindString(1, relation.projectId);
                statement.bindString(2, relation.username);
                statement.bindString(3, relation.code);
                DatabaseUtils.bindObjectToProgram(statement, 4, relation.portId);
                DatabaseUtils.bindObjectToProgram(statement, 5, relation.coupledPortId);
                statement.bindString(6, relation.cableId);
                statement.executeInsert();
            }
            // Only reached when every row was inserted. Otherwise endTransaction in the finally
            // block rolls back the whole list.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }

    public static void deletePortRelation(SQLiteDatabase db){
        if (db==null){
            return;
        }
        try{
            // A null where clause deletes every relation of every user.
            db.delete("PortRelation", null, null);
        }catch (SQLiteException e){
            e.printStackTrace();
            // If the failure was a missing table, the table is rebuilt, so the next insert can
            // succeed; any other error is only printed.
            if (DatabaseHelper.isMissingTable(e)) createTable(db);
        }
    }
    public static void deletePortRelation(SQLiteDatabase db,String username){
        if (db==null){
            return;
        }
        try{
            db.delete("PortRelation", "username=?", new String[]{username});
        }catch (SQLiteException e){
            e.printStackTrace();
            // Same recovery as the clear-all variant, but only this user's rows were being
            // deleted.
            if (DatabaseHelper.isMissingTable(e)) createTable(db);
        }
    }

    /**跟据 uuid(code) 从数据库中读取对于的*/
    public PortRelation loadPortRelation(String uuid,String projectId){
        // Requires mdb to have been set through the database constructor or setdb, because the
        // query below goes through it.
        if((uuid==null) || (projectId == null))
            return null;
        String[] args = new String[]{uuid,projectId};
        Cursor cursor=mdb.query("PortRelation", null , "code=? and projectId=? ", args, null, null, null);
        // With no matching row the fields keep their old values and this is still returned, so a
        // miss shows only in the unchanged fields.
        if(cursor.moveToNext())
        {
            this.projectId = cursor.getString(cursor.getColumnIndex("projectId"));
            this.code=cursor.getString(cursor.getColumnIndex("code"));
            this.username=cursor.getString(cursor.getColumnIndex("username"));
            this.portId=cursor.getString(cursor.getColumnIndex("portId"));
            this.coupledPortId=cursor.getString(cursor.getColumnIndex("coupledPortId"));
            this.cableId=cursor.getString(cursor.getColumnIndex("cableId"));
        }
        cursor.close();
        return this;
    }
}
