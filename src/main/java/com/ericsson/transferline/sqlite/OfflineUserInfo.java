package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class OfflineUserInfo {
    private String mId;
    private String mPassword;
    private String mAuth;
    private String mMyProject;
    private String mDefProject;
    private SQLiteDatabase mdb;

    public String getAuth() {
        return mAuth;
    }

    public void setAuth(String auth) {
        this.mAuth = auth;
    }

    public String getMyProject() {
        return mMyProject;
    }

    public void setMyProject(String myProject) {
        this.mMyProject = myProject;
    }

    public String getDefProject() {
        return mDefProject;
    }

    public void setDefProject(String defProject) {
        this.mDefProject = defProject;
    }

    public OfflineUserInfo(SQLiteDatabase db){
        mdb = db;
    }

    public static void createTable(SQLiteDatabase db) {
        String str = "Drop table if exists offlineUser";
        db.execSQL(str);
        str = "create table if not exists offlineUser(username varchar(20) PRIMARY KEY not null , password varchar(20) not null ,myproject varchar(64) ,defproject varchar(64) ,auth varchar(20) not null );";
        db.execSQL(str);
    }

    public void setdb(SQLiteDatabase sqLiteDatabase) {
        mdb = sqLiteDatabase;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }


    public void createTable(){
        String str = "Drop table if exists offlineUser";
        mdb.execSQL(str);
        str = "create table if not exists offlineUser(username varchar(20) PRIMARY KEY not null , password varchar(20) not null ,myproject varchar(64) ,defproject varchar(64) ,auth varchar(20) not null );";
        mdb.execSQL(str);
    }

    public void insertUser(String username){
        if(mdb == null)
            return ;
        String[] args =new String[]{username};
        Cursor cursor = mdb.query("offlineUser", null , "username=?",args,null, null, null);
        ContentValues values = new ContentValues();
        values.put("password", mPassword);
        values.put("username",mId);
        values.put("myproject",mMyProject);
        values.put("defproject",mDefProject);
        values.put("auth",mAuth);
        if(cursor.moveToFirst()) {
            mdb.update("offlineUser", values, "username=?", args);
        } else {
            mdb.insert("offlineUser", null, values);
        }
        cursor.close();
    }

    public void deleteUser(){
        if(mdb == null)
            return ;
        String[] args =new String[]{mId};
        mdb.delete("offlineUser", "username=?", args);
    }

    public OfflineUserInfo loadUser(String username){
        if(mdb == null || username == null)
            return null;
        String[] args = new String[]{username};
        Cursor cursor = mdb.query("offlineUser", null, "username=?", args, null, null, null);
        OfflineUserInfo userInfo = null;
        if(cursor.moveToNext()) {
            userInfo = new OfflineUserInfo(mdb);
            userInfo.mId = cursor.getString(cursor.getColumnIndex("username"));
            userInfo.mPassword = cursor.getString(cursor.getColumnIndex("password"));
            userInfo.mMyProject = cursor.getString(cursor.getColumnIndex("myproject"));
            userInfo.mDefProject = cursor.getString(cursor.getColumnIndex("defproject"));
            userInfo.mAuth = cursor.getString(cursor.getColumnIndex("auth"));
        }
        cursor.close();
        return userInfo;
    }

}
