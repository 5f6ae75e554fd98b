/*
 * Holds one device relation record per object and stores lists of them in the SQLite table
 * UnlinkDeviceRelation. createTable rebuilds the table empty, insertUnlinkDeviceRelationList
 * writes a whole list in one transaction, and deleteUnlinkDeviceRelation removes the rows of one
 * user. All six columns are declared not null, so every field must be set before an object is
 * inserted.
 */
package com.ericsson.transferline.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

public class UnlinkDeviceRelation {

    private String userName;
    private String id;
    private String nodeName;
    private String nodeType;
    private String parentId;
    private String refId;
    /**
     * Shared by all instances; the one-argument constructor overwrites it with its database,
     * replacing any value stored earlier.
     */
    public static SQLiteDatabase mdb = null;

    public String getUserName() {
        return userName;
    }

    public String getId() {
        return id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRefId() {
        return refId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public String toString() {
        return "UnlinkDeviceRelation{" +
                "userName='" + userName + '\'' +
                ", id='" + id + '\'' +
                ", nodeName='" + nodeName + '\'' +
                ", nodeType='" + nodeType + '\'' +
                ", parentId='" + parentId + '\'' +
                ", refId='" + refId + '\'' +
                '}';
    }

    public UnlinkDeviceRelation() {

    }

    public UnlinkDeviceRelation(SQLiteDatabase db) {
        mdb = db;
    }

    /**
     * The table is dropped first, so each call discards every stored relation and recreates the
     * schema empty.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("Drop table if exists UnlinkDeviceRelation");
        db.execSQL("create table if not exists UnlinkDeviceRelation(userName varchar(64) not null , id varchar(64) not null , nodeName varchar(64) not null , nodeType varchar(4) not null ,parentId varchar(64) not null ,refId  varchar(64) not null)");
    }

    /**
     * One compiled statement is rebound and executed for each item inside a single transaction.
     * bindString rejects null, so an item with any null field throws. endTransaction then runs
     * without setTransactionSuccessful and rolls back every row inserted by this call. An empty
     * list commits a transaction that inserts nothing.
     */
    public static void insertUnlinkDeviceRelationList(List<UnlinkDeviceRelation> list, SQLiteDatabase db) {

        SQLiteStatement statement = db.compileStatement("insert into UnlinkDeviceRelation(userName, id, nodeName, nodeType, parentId, refId )values(?, ?, ?, ?, ?, ?);");
        db.beginTransaction();
        try {
            for (UnlinkDeviceRelation item : list) {
                statement.bindString(1, item.getUserName());
                statement.bindString(2, item.getId());
                statement.bindString(3, item.getNodeName());
                statement.bindString(4, item.getNodeType());
                statement.bindString(5, item.getParentId());
                statement.bindString(6, item.getRefId());
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Runs after the transaction has ended, whether the loop finished or threw.
            statement.close();
        }
    }

    /**
     * A null database or user name makes this a no-op; otherwise every row whose userName matches
     * exactly is deleted.
     */
    public static void deleteUnlinkDeviceRelation(SQLiteDatabase db, String userName) {
        if (db == null || userName == null) {
            return;
        }
        db.delete("UnlinkDeviceRelation", "userName = ?", new String[]{userName});
    }

}
