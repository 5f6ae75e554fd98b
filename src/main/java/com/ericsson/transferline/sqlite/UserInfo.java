/*
 * Stores the signed-in user's name, password, projects and auth value in the SQLite table user,
 * with username as primary key. insertUser either updates the row for the same username or clears
 * the table and inserts, so a new user replaces whoever was stored. loadUser fills this object
 * from the first row found.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserInfo {

    private String mId;

    private String mPassword;

    private String mMyProject;
    private String mDefProject;
    private String mAuth;

    public UserInfo(String username, String password) {
        mId = username;
        mPassword = password;
    }

    public UserInfo() {

    }

    public String getAuth() {
        return mAuth;
    }

    public void setAuth(String auth) {
        this.mAuth = auth;
    }

    public String getMyProject() {
        return mMyProject;
    }

    public void setMyProject(String project) {
        this.mMyProject = project;
    }

    public String getDefProject() {
        return mDefProject;
    }

    public void setDefProject(String project) {
        this.mDefProject = project;
    }

    /**
     * Dropping first removes any stored user each time the schema is created.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("Drop table if exists user");
        db.execSQL("create table if not exists user(username varchar(20) PRIMARY KEY not null , password varchar(20) not null ,myproject varchar(64) ,defproject varchar(64) ,auth varchar(20) not null );");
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

    /**
     * Looks for a row with this username first. If one exists, its columns are overwritten.
     * Otherwise every row is deleted before inserting, so afterwards the table holds only this
     * user. password and auth are not null columns, so they must be set beforehand.
     */
    public void insertUser(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        String[] selectionArgs = {mId};
        Cursor cursor = db.query("user", null, "username=?", selectionArgs, null, null, null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("password", mPassword);
        contentValues.put("username", mId);
        contentValues.put("myproject", mMyProject);
        contentValues.put("defproject", mDefProject);
        contentValues.put("auth", mAuth);
        if (cursor.moveToFirst()) {
            db.update("user", contentValues, "username=?", selectionArgs);
        } else {
            deleteUser(db);
            db.insert("user", null, contentValues);
        }
        cursor.close();
    }

    /**
     * Passing no where clause deletes all rows, not just this user's.
     */
    public void deleteUser(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        db.delete("user", null, null);
    }

    /**
     * Reads the first row the query returns, without filtering on mId, into this object's fields
     * and returns this same object. If the table is empty, the fields keep their earlier values
     * and this is still returned; only a null database gives null.
     */
    public UserInfo loadUser(SQLiteDatabase db) {
        if (db == null) {
            return null;
        }
        Cursor cursor = db.query("user", null, null, null, null, null, null);
        if (cursor.moveToNext()) {

            mId = cursor.getString(cursor.getColumnIndex("username"));
            mPassword = cursor.getString(cursor.getColumnIndex("password"));
            mMyProject = cursor.getString(cursor.getColumnIndex("myproject"));
            mDefProject = cursor.getString(cursor.getColumnIndex("defproject"));
            mAuth = cursor.getString(cursor.getColumnIndex("auth"));
        }
        cursor.close();
        return this;
    }
}
