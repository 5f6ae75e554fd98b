/*
 * Maps pipe slot records to the SQLite table UnlinkPipeSlot, where each user's rows are told apart
 * by userName. Lists are written in one transaction, read back per user either in full or filtered
 * by a partial pipeSlotName, deleted per user, and marked as linked by id. Both finders recover
 * from a missing table by calling createTable, so a first read on a fresh database returns an
 * empty list instead of failing. Every column is not null, so every field must be set before
 * insertion.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class UnlinkPipeSlot {

    private String userName;
    private String category;
    private String code;
    private String color;
    private String id;
    private String keepFixUnit;
    private String keepFixTerm;
    private String layingDate;
    private String length;
    private String lengthUnit;
    private String location;
    private String memo;
    private String maxCapacity;
    private String pipeSlotName;
    private String texture;
    private String linkStatus;
    /**
     * Shared by all instances; the one-argument constructor replaces it with its database each
     * time it runs.
     */
    public static SQLiteDatabase mdb = null;

    public String getUserName() {
        return userName;
    }


    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getKeepFixUnit() {
        return keepFixUnit;
    }

    public String getKeepFixTerm() {
        return keepFixTerm;
    }

    public String getLayingDate() {
        return layingDate;
    }

    public String getLength() {
        return length;
    }

    public String getLengthUnit() {
        return lengthUnit;
    }

    public String getLocation() {
        return location;
    }

    public String getMemo() {
        return memo;
    }

    public String getMaxCapacity() {
        return maxCapacity;
    }

    public String getPipeSlotName() {
        return pipeSlotName;
    }

    public String getTexture() {
        return texture;
    }

    public String getLinkStatus() {
        return linkStatus;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeepFixUnit(String keepFixUnit) {
        this.keepFixUnit = keepFixUnit;
    }

    public void setKeepFixTerm(String keepFixTerm) {
        this.keepFixTerm = keepFixTerm;
    }

    public void setLayingDate(String layingDate) {
        this.layingDate = layingDate;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setLengthUnit(String lengthUnit) {
        this.lengthUnit = lengthUnit;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMaxCapacity(String maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public void setPipeSlotName(String pipeSlotName) {
        this.pipeSlotName = pipeSlotName;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public void setLinkStatus(String linkStatus) {
        this.linkStatus = linkStatus;
    }

    @Override
    public String toString() {
        return "UnlinkPipeSlot{" +
                "userName='" + userName + '\'' +
                ", category='" + category + '\'' +
                ", code='" + code + '\'' +
                ", color='" + color + '\'' +
                ", id='" + id + '\'' +
                ", keepFixUnit='" + keepFixUnit + '\'' +
                ", keepFixTerm='" + keepFixTerm + '\'' +
                ", layingDate='" + layingDate + '\'' +
                ", length='" + length + '\'' +
                ", lengthUnit='" + lengthUnit + '\'' +
                ", location='" + location + '\'' +
                ", memo='" + memo + '\'' +
                ", maxCapacity='" + maxCapacity + '\'' +
                ", pipeSlotName='" + pipeSlotName + '\'' +
                ", texture='" + texture + '\'' +
                ", linkStatus='" + linkStatus + '\'' +
                '}';
    }

    public UnlinkPipeSlot() {

    }

    public UnlinkPipeSlot(SQLiteDatabase db) {
        mdb = db;
    }

    /**
     * Dropping first means each call erases all stored pipe slots. SQLite treats the varchar
     * lengths only as type names, so a memo or location longer than four characters is still
     * stored whole.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("Drop table if exists UnlinkPipeSlot");
        db.execSQL("create table if not exists UnlinkPipeSlot(userName varchar(64) not null , category varchar(64) not null , code varchar(64) not null , color varchar(4) not null ,id varchar(64) not null ,keepFixUnit  varchar(64) not null ,keepFixTerm  varchar(64) not null ,layingDate  varchar(64) not null ,length  varchar(64) not null ,lengthUnit  varchar(64) not null ,location  varchar(4) not null ,maxCapacity  varchar(4) not null ,memo  varchar(4) not null ,pipeSlotName  varchar(4) not null ,texture  varchar(4) not null, linkStatus  varchar(10) not null)");
    }

    /**
     * The sixteen placeholders follow the column list of the insert, not the field order of the
     * class: location, maxCapacity and memo sit at 11, 12 and 13. Any new column must be added to
     * the list, to the placeholders and to the binding indexes together. A null field makes
     * bindString throw, and the whole list is rolled back.
     */
    public static void insertUnlinkPipeSlot(List<UnlinkPipeSlot> list, SQLiteDatabase db) {

        SQLiteStatement statement = db.compileStatement("insert into UnlinkPipeSlot(userName, category, code, color, id, keepFixUnit, keepFixTerm, layingDate, length, lengthUnit, location ,maxCapacity ,memo,pipeSlotName,texture,linkStatus)values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        db.beginTransaction();
        try {
        for (UnlinkPipeSlot item : list) {
            statement.bindString(1, item.getUserName());
            statement.bindString(2, item.getCategory());
            statement.bindString(3, item.getCode());
            statement.bindString(4, item.getColor());
            statement.bindString(5, item.getId());
            statement.bindString(6, item.getKeepFixUnit());
            statement.bindString(7, item.getKeepFixTerm());
            statement.bindString(8, item.getLayingDate());
            statement.bindString(9, item.getLength());
            statement.bindString(10, item.getLengthUnit());
            statement.bindString(11, item.getLocation());
            statement.bindString(12, item.getMaxCapacity());
            statement.bindString(13, item.getMemo());
            statement.bindString(14, item.getPipeSlotName());
            statement.bindString(15, item.getTexture());
            statement.bindString(16, item.getLinkStatus());
            // Each item's bindings overwrite those of the previous item before this runs again.
            statement.executeInsert();
        }
        // Reached only when every insert in the loop succeeded; without it endTransaction rolls
        // back.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed after the transaction ends, on success and on failure alike.
            statement.close();
        }
    }


    /**
     * Does nothing if the database or user name is null; otherwise removes every row of that user.
     */
    public static void deletePipeSlot(SQLiteDatabase db, String userName) {
        if (db == null || userName == null) {
            return;
        }
        db.delete("UnlinkPipeSlot", "userName = ?", new String[]{userName});
    }

    /**
     * Builds a new object for each row whose userName equals the argument and returns them in
     * query order. Columns are looked up by name, so their order in the table does not matter. An
     * SQLiteException is printed and swallowed: the list then holds only the rows read before the
     * error, which is none when the query itself failed.
     */
    public static ArrayList<UnlinkPipeSlot> findAllUnlinkPipeSlot(SQLiteDatabase db, String userName) {
        ArrayList<UnlinkPipeSlot> list = new ArrayList<UnlinkPipeSlot>();
        Cursor cursor = null;
        UnlinkPipeSlot item = null;
        String[] selectionArgs = {userName};
        try {
            // A null column array selects every column, which the row mapping below relies on.
            cursor = db.query("UnlinkPipeSlot", null, "userName=?", selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                item = new UnlinkPipeSlot();
                item.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                item.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                item.setCode(cursor.getString(cursor.getColumnIndex("code")));
                item.setColor(cursor.getString(cursor.getColumnIndex("color")));
                item.setKeepFixTerm(cursor.getString(cursor.getColumnIndex("keepFixTerm")));
                item.setKeepFixUnit(cursor.getString(cursor.getColumnIndex("keepFixUnit")));
                item.setLength(cursor.getString(cursor.getColumnIndex("length")));
                item.setLengthUnit(cursor.getString(cursor.getColumnIndex("lengthUnit")));
                item.setId(cursor.getString(cursor.getColumnIndex("id")));
                item.setLayingDate(cursor.getString(cursor.getColumnIndex("layingDate")));
                item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                item.setMaxCapacity(cursor.getString(cursor.getColumnIndex("maxCapacity")));
                item.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                item.setPipeSlotName(cursor.getString(cursor.getColumnIndex("pipeSlotName")));
                item.setTexture(cursor.getString(cursor.getColumnIndex("texture")));
                item.setLinkStatus(cursor.getString(cursor.getColumnIndex("linkStatus")));
                list.add(item);
                item = null;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            // When DatabaseHelper.isMissingTable reports the error as a missing table, the table
            // is created empty so the next call succeeds; this call still returns what it had.
            if (DatabaseHelper.isMissingTable(e)) createTable(db);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Matches on one user and on any pipeSlotName that contains the argument. For example, "A1"
     * becomes the pattern "%A1%", which matches "A1", "XA1" and "A12". Percent or underscore
     * characters in the argument also act as wildcards, and SQLite's LIKE ignores case for ASCII
     * letters by default. An empty argument gives "%%", which matches every name of the user.
     */
    public static ArrayList<UnlinkPipeSlot> findUnlinkPipeSlotByKey(SQLiteDatabase db, String userName, String pipeSlotName) {
        ArrayList<UnlinkPipeSlot> list = new ArrayList<UnlinkPipeSlot>();
        Cursor cursor = null;
        UnlinkPipeSlot item = null;
        String[] selectionArgs = new String[]{userName, "%" + pipeSlotName + "%"};
        try {
            cursor = db.query("UnlinkPipeSlot", null, "userName=? and pipeSlotName like ?", selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                item = new UnlinkPipeSlot();
                item.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                item.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                item.setCode(cursor.getString(cursor.getColumnIndex("code")));
                item.setColor(cursor.getString(cursor.getColumnIndex("color")));
                item.setKeepFixTerm(cursor.getString(cursor.getColumnIndex("keepFixTerm")));
                item.setKeepFixUnit(cursor.getString(cursor.getColumnIndex("keepFixUnit")));
                item.setLength(cursor.getString(cursor.getColumnIndex("length")));
                item.setLengthUnit(cursor.getString(cursor.getColumnIndex("lengthUnit")));
                item.setId(cursor.getString(cursor.getColumnIndex("id")));
                item.setLayingDate(cursor.getString(cursor.getColumnIndex("layingDate")));
                item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                item.setMaxCapacity(cursor.getString(cursor.getColumnIndex("maxCapacity")));
                item.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                item.setPipeSlotName(cursor.getString(cursor.getColumnIndex("pipeSlotName")));
                item.setTexture(cursor.getString(cursor.getColumnIndex("texture")));
                item.setLinkStatus(cursor.getString(cursor.getColumnIndex("linkStatus")));
                list.add(item);
                item = null;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Same recovery as in findAllUnlinkPipeSlot: a missing table is created, and the
            // partial or empty list is returned.
            if (DatabaseHelper.isMissingTable(e)) createTable(db);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Sets linkStatus to the text "true" on every row whose id matches and returns how many rows
     * changed. The table has no key on id, so duplicate ids are all updated. The result is 0 when
     * nothing matched or when any exception was caught and printed.
     */
    public static int updateLinkStatus(SQLiteDatabase db, String id) {
        int res = 0;
        try {
            ContentValues contentValues = new ContentValues();
            // Stored as a string, so readers of linkStatus compare text rather than a boolean.
            contentValues.put("linkStatus", "true");
            res = db.update("UnlinkPipeSlot", contentValues, "id = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
