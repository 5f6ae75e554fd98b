/*
 * Maps one row of the CableInfo table to one object with public String fields, keyed by cableId.
 * Instance insert and delete use the database given to the constructor or setdb and do nothing
 * without one; the static methods take the database as a parameter. insertCableInfosByStatement
 * loads a list in one transaction through a single compiled statement, loadCableInfo reads one row
 * back, and updateCableInfo rewrites only cableJumpSet.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

public class CableInfo {

    private SQLiteDatabase mdb;

    /**
     * Leaves mdb null, so instance insert and delete do nothing until setdb is called.
     */
    public CableInfo(){};

    /**
     * 构造
     * @param mdb 数据库
     */
    public CableInfo(SQLiteDatabase mdb){
        this.mdb = mdb;
    }

    /**
     * 设置数据库
     * @param mdb
     */
    public void setdb(SQLiteDatabase mdb){
        this.mdb = mdb;
    }

    /**
     * 创建表
     */
    public void createTable(){
        createTable(mdb);
    }

    /**
     * 创建表
     * @param mdb
     */
    public static void createTable(SQLiteDatabase mdb){
        // Drops the table first, so each call erases all stored cables.
        mdb.execSQL("Drop table if exists CableInfo");
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists")
                .append(" CableInfo(cableId varchar(64) PRIMARY KEY not null ")
                .append(", cableVender varchar(64) ")
                .append(" , cableName varchar(64) ")
                .append(", cableBrand varchar(32) ")
                .append(", cableQualityTime varchar(16) ")
                .append(", cableLayingDate varchar(16)  ")
                .append(", cableType varchar(32) ")
                .append(", cableProductDate varchar(16) ")
                .append(", cableState varchar(16) ")
                .append(", remark varchar(64)  ")
                .append(", cableMainParam varchar(64)  ")
                .append(", cablePurpose varchar(64)  ")
                .append(", cableModel varchar(32) ")
                .append(",cableLength varchar(64) ")
                .append(",otherLinkMemo varchar(64) ")
                .append(",cableJumpSet varchar(16) ")
                .append(");");
        mdb.execSQL(sql.toString());
    }

    /**
     * 插入线缆的基础信息
     */
    public void insertCableInfo() {
        if (mdb == null) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("cableVender", this.cableVender);
        cv.put("cableName", this.cableName);
        cv.put("cableBrand", this.cableBrand);
        cv.put("cableQualityTime", this.cableQualityTime);
        cv.put("cableLayingDate", this.cableLayingDate);
        cv.put("cableType", this.cableType);
        cv.put("cableProductDate", this.cableProductDate);
        cv.put("remark", this.remark);
        cv.put("cableId", this.cableId);
        cv.put("cableMainParam", this.cableMainParam);
        cv.put("cablePurpose", this.cablePurpose);
        cv.put("cableModel", this.cableModel);
        cv.put("cableLength",this.cableLength);
        cv.put("otherLinkMemo",this.otherLinkMemo);
        cv.put("cableJumpSet",this.cableJumpSet);

        try {
            // SQLiteDatabase.insert returns -1 on a constraint error such as a duplicate cableId,
            // leaving the existing row unchanged.
            mdb.insert("CableInfo", null, cv);
        }catch (SQLiteException e){
            e.printStackTrace();
        }
    }

    /*
     * 在事务中批量插入,保留表中已有的行
     */
    public static void insertCableInfosByStatement(List<CableInfo> cableInfos
            , SQLiteDatabase mdb){
        StringBuffer sql = new StringBuffer();
        // OR REPLACE deletes any row with the same cableId and writes the new values; rows with
        // other ids stay.
        sql.append("insert or REPLACE into")
                .append(" CableInfo(cableVender, cableName, cableBrand, cableQualityTime,")
                .append(" cableLayingDate, cableType, cableProductDate, remark, cableId,")
                .append(" cableMainParam, cablePurpose, cableModel, cableLength,otherLinkMemo, cableJumpSet)")
                .append(" values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?);");
        // Placeholders are bound by position, so the column list, the 15 placeholders and the bind
        // indices must change together.
        SQLiteStatement insertStt = mdb.compileStatement(sql.toString());
        // One transaction for the whole list: either every row is stored or, if any insert throws,
        // none are.
        mdb.beginTransaction();
        try {
        for (CableInfo cableInfo: cableInfos){
            // bindObjectToProgram binds SQL NULL for a null field; every index is rebound on each
            // pass, so no value carries over from the previous cable.
            DatabaseUtils.bindObjectToProgram(insertStt, 1, cableInfo.cableVender);
            DatabaseUtils.bindObjectToProgram(insertStt, 2, cableInfo.cableName);
            DatabaseUtils.bindObjectToProgram(insertStt, 3, cableInfo.cableBrand);
            DatabaseUtils.bindObjectToProgram(insertStt, 4, cableInfo.cableQualityTime);
            DatabaseUtils.bindObjectToProgram(insertStt, 5, cableInfo.cableLayingDate);
            DatabaseUtils.bindObjectToProgram(insertStt, 6, cableInfo.cableType);
            DatabaseUtils.bindObjectToProgram(insertStt, 7, cableInfo.cableProductDate);
            DatabaseUtils.bindObjectToProgram(insertStt, 8, cableInfo.remark);
            DatabaseUtils.bindObjectToProgram(insertStt, 9, cableInfo.cableId);
            DatabaseUtils.bindObjectToProgram(insertStt, 10, cableInfo.cableMainParam);
            DatabaseUtils.bindObjectToProgram(insertStt, 11, cableInfo.cablePurpose);
            DatabaseUtils.bindObjectToProgram(insertStt, 12, cableInfo.cableModel);
            DatabaseUtils.bindObjectToProgram(insertStt, 13, cableInfo.cableLength);
            DatabaseUtils.bindObjectToProgram(insertStt, 14, cableInfo.otherLinkMemo);
            DatabaseUtils.bindObjectToProgram(insertStt, 15, cableInfo.cableJumpSet);

            insertStt.executeInsert();
        }
        // Reached only after every insert succeeded; endTransaction then commits, otherwise it
        // rolls back.
        mdb.setTransactionSuccessful();
        } finally {
            mdb.endTransaction();
            // Closed in finally so the compiled statement is released on failure too.
            insertStt.close();
        }
    }

    /**
     * 删除线缆的基础信息
     */
    public void deleteCableInfo(){
        if (mdb == null) {
            return;
        }

        try {
            String[] whereArgs = {
                    this.cableId
            };

            // Deletes by this object's cableId, so that field must be set first.
            mdb.delete("CableInfo", "cableId=?", whereArgs);
        }catch (SQLiteException e){
            e.printStackTrace();
        }
    }

    /**
     * 根据cableId读取线缆基础信息
     * @param mdb   SQLiteDatabase
     * @return      CableInfo
     */
    public static CableInfo loadCableInfo(SQLiteDatabase mdb, String cableId) {
        // Returns null for a missing database or id, for no matching row and for an SQLite error
        // alike.
        if (mdb == null || cableId == null){
            return null;
        }
        String[] whereArgs = {cableId};
        try {
            Cursor cursor = mdb.query("CableInfo",
                    null,
                    "cableId=?",
                    whereArgs,
                    null,
                    null,
                    null);

            CableInfo cableInfo = null;
            // The primary key allows at most one match, so only the first row is read.
            if (cursor.moveToNext()){
                cableInfo = new CableInfo();
                // Taken from the argument rather than the cursor, since the query already matched
                // it.
                cableInfo.cableId = cableId;
                cableInfo.cableVender = cursor.getString(cursor.getColumnIndex("cableVender"));
                cableInfo.cableName = cursor.getString(cursor.getColumnIndex("cableName"));
                cableInfo.cableBrand = cursor.getString(cursor.getColumnIndex("cableBrand"));
                cableInfo.cableQualityTime = cursor.getString(cursor.getColumnIndex("cableQualityTime"));
                cableInfo.cableLayingDate = cursor.getString(cursor.getColumnIndex("cableLayingDate"));
                cableInfo.cableType = cursor.getString(cursor.getColumnIndex("cableType"));
                cableInfo.cableProductDate = cursor.getString(cursor.getColumnIndex("cableProductDate"));
                cableInfo.remark = cursor.getString(cursor.getColumnIndex("remark"));
                cableInfo.cableModel = cursor.getString(cursor.getColumnIndex("cableModel"));
                cableInfo.cableMainParam = cursor.getString(cursor.getColumnIndex("cableMainParam"));
                cableInfo.cablePurpose = cursor.getString(cursor.getColumnIndex("cablePurpose"));
                cableInfo.cableLength = cursor.getString(cursor.getColumnIndex("cableLength"));
                cableInfo.otherLinkMemo = cursor.getString(cursor.getColumnIndex("otherLinkMemo"));
                cableInfo.cableJumpSet = cursor.getString(cursor.getColumnIndex("cableJumpSet"));

            }
            cursor.close();
            return cableInfo;

        }catch (SQLiteException e){
            e.printStackTrace();
        }

        return null;

    }


    /**
     * 更新光缆的跳纤信息
     * @param mdb 数据库
     * @param cableInfo 光缆信息
     */
    public static void updateCableInfo(SQLiteDatabase mdb, CableInfo cableInfo){
        // Only the database is checked; a null cableInfo would throw.
        if (mdb == null) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("cableJumpSet",cableInfo.cableJumpSet);

        String[] whereArgs = {cableInfo.cableId};
        // Matches on cableId; when no row has it, nothing changes and no row is added.
        mdb.update("CableInfo", cv, "cableId = ?", whereArgs);
    }


    // 线缆厂商
    public String cableVender;
    //线缆名称
    public String cableName;
    // 线缆品牌
    public String cableBrand;
    // 出厂质保时间
    public String cableQualityTime;
    // 线缆铺设时间
    public String cableLayingDate;
    // 线缆型号
    public String cableType;
    // 出厂日期
    public String cableProductDate;
    // 线缆的当前状态
    public String cableState;
    //备注说明
    public String remark;
    // 线缆主要参数
    public String cableMainParam;
    // 使用方向
    public String cablePurpose;
    // 线缆型号
    public String cableModel;
    // 线缆ID
    public String cableId;

    // 蕴涵的跳纤信息
    public String cableJumpSet;

    // 线缆长度信息
    public String cableLength;

    //线缆其他连接信息
    public String otherLinkMemo;

}
