/*
 * Keeps one offline login record per user in the offlineUser table, storing a salted PBKDF2 digest
 * in place of the password. Callers set the fields, and insertUser then updates or inserts the row
 * named by the username it is given. loadUser reads a row back into a new instance that shares the
 * same database handle, and checkPassword is called on that instance. mPassword therefore holds
 * the typed password before a save but the stored "salt$digest" string after a load. Each method
 * that uses mdb returns quietly when no handle has been set.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class OfflineUserInfo {
    private String mId;
    /**
     * Holds the plain password while it waits for insertUser to hash it; after loadUser it holds
     * the stored "salt$digest" value that checkPassword splits.
     */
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

    /**
     * The table is dropped first, so the create always runs and every stored offline user is
     * erased; the instance createTable below does the same through mdb.
     */
    public static void createTable(SQLiteDatabase db) {
        String sql = "Drop table if exists offlineUser";
        db.execSQL(sql);
        sql = "create table if not exists offlineUser(username varchar(20) PRIMARY KEY not null , password varchar(20) not null ,myproject varchar(64) ,defproject varchar(64) ,auth varchar(20) not null );";
        db.execSQL(sql);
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
        String sql = "Drop table if exists offlineUser";
        mdb.execSQL(sql);
        sql = "create table if not exists offlineUser(username varchar(20) PRIMARY KEY not null , password varchar(20) not null ,myproject varchar(64) ,defproject varchar(64) ,auth varchar(20) not null );";
        mdb.execSQL(sql);
    }

    public void insertUser(String username){
        if(mdb == null)
            return ;
        String[] args =new String[]{username};
        // The lookup only decides between update and insert. The row matched is the one named by
        // the argument, while the username column written comes from mId.
        Cursor cursor = mdb.query("offlineUser", null , "username=?",args,null, null, null);
        ContentValues values = new ContentValues();
        // A fresh 16-byte salt is drawn on every save, so saving the same password twice stores
        // two different digests.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        values.put("password", hashPassword(mPassword, salt));
        values.put("username",mId);
        values.put("myproject",mMyProject);
        values.put("defproject",mDefProject);
        values.put("auth",mAuth);
        // username is the primary key, so at most one row can match and the update touches that
        // row alone.
        if(cursor.moveToFirst()) {
            mdb.update("offlineUser", values, "username=?", args);
        } else {
            mdb.insert("offlineUser", null, values);
        }
        cursor.close();
    }

    /**
     * 离线登录只需比对密码, 所以只存加盐的 PBKDF2 摘要("盐$摘要", Base64), 不存明文
     */
    private static String hashPassword(String password, byte[] salt) {
        try {
            // Runs 10000 iterations of HMAC-SHA1 and asks for a 256-bit key, so the digest is 32
            // bytes long.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            // A 16-byte salt encodes to 24 Base64 characters and the 32-byte digest to 44, giving
            // a 69-character value. "$" is not in the Base64 alphabet, so splitting on it later
            // yields exactly two parts.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + "$" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception as unchecked, so insertUser and checkPassword need no
            // catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 输入的密码是否与 loadUser 读出的摘要相符
     */
    public boolean checkPassword(String password) {
        // The first part is the salt. Rehashing the typed password with it rebuilds the whole
        // "salt$digest" string, so a plain string comparison decides the match, and a value
        // without exactly one "$" is rejected.
        String[] parts = mPassword.split("\\$");
        return parts.length == 2 && hashPassword(password, Base64.decode(parts[0], Base64.NO_WRAP)).equals(mPassword);
    }

    public void deleteUser(){
        if(mdb == null)
            return ;
        // The row to delete is named by mId, not by any argument.
        String[] args =new String[]{mId};
        mdb.delete("offlineUser", "username=?", args);
    }

    public OfflineUserInfo loadUser(String username){
        if(mdb == null || username == null)
            return null;
        String[] args = new String[]{username};
        Cursor cursor = mdb.query("offlineUser", null, "username=?", args, null, null, null);
        OfflineUserInfo userInfo = null;
        // A fresh cursor sits before the first row, so moveToNext lands on the only possible
        // match; with no match the method returns null.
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
