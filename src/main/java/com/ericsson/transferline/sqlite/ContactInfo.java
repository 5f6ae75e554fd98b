/*
 * Stores contact name, phone and position per project in the ContactInfo table, with no key, so
 * one project can hold many contacts. An instance inserts itself through the database set by the
 * constructor or setdb; static methods delete and load by project. The static methods catch SQLite
 * errors and rebuild the table only when DatabaseHelper.isMissingTable recognises the error.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Vector;

public class ContactInfo {

    public String mProjectId;
    public String mName;
    public String mPhone;
    public String mPosition;
    private SQLiteDatabase mdb;

    /**
     * Leaves mdb null, so insertContactInfo does nothing until setdb is called.
     */
    public ContactInfo(String projectId, String name, String phone,
                       String position) {
        this.mProjectId = projectId;
        this.mName = name;
        this.mPhone = phone;
        this.mPosition=position;
    }

    public ContactInfo(){}
    /**
     * 构造
     * @param mdb 数据库
     */
    public ContactInfo(SQLiteDatabase mdb){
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
    public  void createTable(){
        createTable(mdb);
    }

    public static void createTable(SQLiteDatabase mdb){
        // Drops the table first, so every stored contact is lost.
        mdb.execSQL("Drop table if exists ContactInfo");
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists")
                .append(" ContactInfo(projectId varchar(64) not null ")
                .append(", name varchar(20) not null ")
                .append(", phone varchar(20) not null")
                .append(", position varchar(20) not null ")
                .append(");");
        mdb.execSQL(sql.toString());
    }


    /**
     * 插入联系人信息
     */
    public void insertContactInfo() {
        if (mdb == null) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("projectId", this.mProjectId);
        cv.put("name", this.mName);
        cv.put("phone", this.mPhone);
        cv.put("position", this.mPosition);

        try {
            // A null field breaks a NOT NULL constraint; insert then returns -1 and no row is
            // added.
            mdb.insert("ContactInfo", null, cv);
        }catch (SQLiteException e){
            e.printStackTrace();
        }
    }

    /**
     * 删除联系人信息
     * @param mdb
     */
    public static void deleteContactInfo(SQLiteDatabase mdb) {
        if (mdb == null) {
            return;
        }

        try {
            // A null where clause removes every contact of every project.
            mdb.delete("ContactInfo", null, null);
        }catch (SQLiteException e){
            e.printStackTrace();
            // Recreating gives an empty table, the same end state the delete was after.
            if (DatabaseHelper.isMissingTable(e)) createTable(mdb);
        }
    }

    /**
     * 删除联系人信息
     * @param mdb
     */
    public static void deleteContactInfo(SQLiteDatabase mdb, String projectId) {
        if (mdb == null) {
            return;
        }

        try {
            String[] whereArgs = {projectId};
            // Removes all contacts of the given project.
            mdb.delete("ContactInfo", "projectId=?", whereArgs);
        }catch (SQLiteException e){
            e.printStackTrace();
            if (DatabaseHelper.isMissingTable(e)) createTable(mdb);
        }
    }

    /**
     * 读取联系人信息
     * @param mdb   SQLiteDatabase
     * @return      Vector
     */
    public static Vector<ContactInfo> loadContactInfo(SQLiteDatabase mdb, String projectId) {
        // Returns null for missing arguments or an SQLite error, but an empty Vector when the
        // project has no contacts; callers must handle both.
        if (mdb == null || projectId == null){
            return null;
        }
        String[] whereArgs = {projectId};
        try {
            Cursor cursor = mdb.query("ContactInfo",
                    null,
                    "projectId=?",
                    whereArgs,
                    null,
                    null,
                    null);

            Vector<ContactInfo> contactInfos = new Vector<>();
            // moveToFirst is false for an empty result, so the do-while body never runs.
            if (cursor.moveToFirst()){
                do {
                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.mProjectId = projectId;
                    contactInfo.mName = cursor.getString(cursor.getColumnIndex("name"));
                    contactInfo.mPhone = cursor.getString(cursor.getColumnIndex("phone"));
                    contactInfo.mPosition=cursor.getString(cursor.getColumnIndex("position"));
                    contactInfos.add(contactInfo);
                }while (cursor.moveToNext());
            }
            cursor.close();
            return contactInfos;

        }catch (SQLiteException e){
            e.printStackTrace();
            // Even after the table is rebuilt, this call returns null.
            if (DatabaseHelper.isMissingTable(e)) createTable(mdb);
        }

        return null;

    }

}
