/*
 * Caches devices that are not yet linked, per user, in a local SQLite table named UnlinkDevice,
 * mapping each field of an instance to the column of the same name. Rows enter in batches through
 * insertUnlinkDeviceList, are listed or searched by user name through findAllUnlinkDevice and
 * findUnlinkDevicByKey, and are changed by id through updateLinkStatus and updateCablesLinkStatus.
 * deleteUnlinkDevice clears one user's rows. When DatabaseHelper.isMissingTable accepts a caught
 * SQLiteException, the two finders rebuild the table through createTable, which leaves it empty,
 * and return an empty list.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * 未连接设备表
 */

public class UnlinkDevice {
    /**
     * Matched by the delete and by both finders; the two updates go by id only, so they change
     * rows of every user that holds that id.
     */
    private String userName;//用户名
    /**
     * Replaced as a whole by updateCablesLinkStatus and kept in a single text column.
     */
    private String cables;//关联电缆
    private String deviceAddress;//安装地址
    private String deviceCategory;//设备类型
    private String deviceModel;//设备型号
    private String deviceName;//设备名称
    private String deviceUsage;//设备用途
    /**
     * Key for both update methods; the table has no unique constraint on it, so all rows with the
     * same id change together.
     */
    private String id;//设备id
    private String ipAddr;//设备ip
    private String layingDate;//敷设日期
    private String ports;//端口
    /**
     * Stored as text; insertUnlinkDeviceList writes whatever the object holds, while
     * updateLinkStatus only sets "true".
     */
    private String linkStatus;//true已连接，false没有连接

    public String getUserName() {
        return userName;
    }

    public String getCables() {
        return cables;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceUsage() {
        return deviceUsage;
    }

    public String getId() {
        return id;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public String getLayingDate() {
        return layingDate;
    }

    public String getPorts() {
        return ports;
    }

    public String getLinkStatus() {
        return linkStatus;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCables(String cables) {
        this.cables = cables;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceUsage(String deviceUsage) {
        this.deviceUsage = deviceUsage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void setLayingDate(String layingDate) {
        this.layingDate = layingDate;
    }

    public void setPorts(String ports) {
        this.ports = ports;
    }

    public void setLinkStatus(String linkStatus) {
        this.linkStatus = linkStatus;
    }

    @Override
    public String toString() {
        return "UnlinkDevice{" +
                "userName='" + userName + '\'' +
                ", cables='" + cables + '\'' +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", deviceCategory='" + deviceCategory + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceUsage='" + deviceUsage + '\'' +
                ", id='" + id + '\'' +
                ", ipAddr='" + ipAddr + '\'' +
                ", layingDate='" + layingDate + '\'' +
                ", ports='" + ports + '\'' +
                ", linkStatus=" + linkStatus +
                '}';
    }

    /**
     * Static and shared by every instance. Only the UnlinkDevice(SQLiteDatabase) constructor sets it.
     */
    public static SQLiteDatabase mdb;

    public UnlinkDevice() {
    }

    /**
     * Sets the shared static mdb, so creating a second instance with another database replaces it
     * for every instance.
     */
    public UnlinkDevice(SQLiteDatabase database) {
        UnlinkDevice.mdb = database;
    }

    public static void createTable(SQLiteDatabase db) {
        // Drop then create: each call discards all stored rows, including when a finder calls it
        // after a missing-table error.
        db.execSQL("Drop table if exists UnlinkDevice");
        // No primary key or unique constraint, and every column is not null.
        String sql = "create table if not exists UnlinkDevice" +
                "(" +
                "userName varchar(64) not null , " +
                "cables text not null " +
                ", deviceAddress varchar(64) not null " +
                ", deviceCategory varchar(4) not null " +
                ",deviceModel varchar(64) not null " +
                ",deviceName  varchar(64) not null " +
                ",deviceUsage  varchar(64) not null " +
                ",id  varchar(64) not null " +
                ",ipAddr  varchar(64) not null " +
                ",layingDate  varchar(64) not null " +
                ",ports  varchar(4) not null " +
                ",linkStatus  varchar(10) not null" +
                ")";
        db.execSQL(sql);
    }

    // 批量插入
    public static void insertUnlinkDeviceList(List<UnlinkDevice> unlinkdeviceList, SQLiteDatabase db) {

        // Compiled once and rebound for each element; it is compiled before the transaction
        // begins, so a failure here leaves no transaction open.
        SQLiteStatement stat = db.compileStatement("insert into UnlinkDevice" +
                "(userName, cables, deviceAddress, deviceCategory, deviceModel, deviceName, deviceUsage, id, ipAddr, layingDate, ports, linkStatus)" +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        // One transaction covers the whole batch: if any bind or insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
        // call.
        db.beginTransaction();
        try {
        for (UnlinkDevice unlinkDevice : unlinkdeviceList) {
            // bindString rejects a null value with an IllegalArgumentException, so every getter
            // must return non-null; all 12 indexes are rebound for each element, so no value
            // carries over from the previous one.
            stat.bindString(1, unlinkDevice.getUserName());
            stat.bindString(2, unlinkDevice.getCables());
            stat.bindString(3, unlinkDevice.getDeviceAddress());
            stat.bindString(4, unlinkDevice.getDeviceCategory());
            stat.bindString(5, unlinkDevice.getDeviceModel());
            stat.bindString(6, unlinkDevice.getDeviceName());
            stat.bindString(7, unlinkDevice.getDeviceUsage());
            stat.bindString(8, unlinkDevice.getId());
            stat.bindString(9, unlinkDevice.getIpAddr());
            stat.bindString(10, unlinkDevice.getLayingDate());
            stat.bindString(11, unlinkDevice.getPorts());
            stat.bindString(12, unlinkDevice.getLinkStatus());
            stat.executeInsert();
        }
        // Also reached with an empty list, which commits a transaction with no inserts.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed in the finally block after endTransaction, so the statement is released on
            // failure as well.
            stat.close();
        }

    }

    //删除当前用户的所有数据
    public static void deleteUnlinkDevice(SQLiteDatabase db, String currentUserName) {
        // A null db or user name returns without deleting anything.
        if (db == null || currentUserName == null) {
            return;
        }
        // Unlike the finders, this has no SQLiteException handling, so a missing table reaches the
        // caller.
        db.delete("UnlinkDevice", "userName = ?", new String[]{currentUserName});
    }

    /**
     * Returns every row of the user in query order and never null: an empty list when nothing
     * matches or an SQLiteException is caught. A null currentUserName is rejected at the query's
     * bind step with an IllegalArgumentException, which is not caught.
     */
    public static ArrayList<UnlinkDevice> findAllUnlinkDevice(SQLiteDatabase db, String currentUserName) {
        ArrayList<UnlinkDevice> deviceArrayList = new ArrayList<>();
        try (Cursor cursor = db.query("UnlinkDevice", null, "userName=?", new String[]{currentUserName}, null, null, null)) {
            // The cursor starts before the first row, so moveToNext reads from the first row on
            // and ends the loop after the last.
            while (cursor.moveToNext()) {
                UnlinkDevice unlinkDevice = new UnlinkDevice();
                unlinkDevice.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                unlinkDevice.setCables(cursor.getString(cursor.getColumnIndex("cables")));
                unlinkDevice.setDeviceAddress(cursor.getString(cursor.getColumnIndex("deviceAddress")));
                unlinkDevice.setDeviceCategory(cursor.getString(cursor.getColumnIndex("deviceCategory")));
                unlinkDevice.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
                unlinkDevice.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                unlinkDevice.setDeviceUsage(cursor.getString(cursor.getColumnIndex("deviceUsage")));
                unlinkDevice.setId(cursor.getString(cursor.getColumnIndex("id")));
                unlinkDevice.setIpAddr(cursor.getString(cursor.getColumnIndex("ipAddr")));
                unlinkDevice.setLayingDate(cursor.getString(cursor.getColumnIndex("layingDate")));
                unlinkDevice.setPorts(cursor.getString(cursor.getColumnIndex("ports")));
                unlinkDevice.setLinkStatus(cursor.getString(cursor.getColumnIndex("linkStatus")));
                deviceArrayList.add(unlinkDevice);
            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            if (DatabaseHelper.isMissingTable(exception)) UnlinkDevice.createTable(db);
        }
        return deviceArrayList;
    }

    public static ArrayList<UnlinkDevice> findUnlinkDevicByKey(SQLiteDatabase db, String userName, String key) {
        ArrayList<UnlinkDevice> unlinkDeviceArrayList = new ArrayList<>();
        // key is wrapped in % on both sides for a substring match, so key "box" matches a
        // deviceName of "fiber box 2"; % or _ inside key also act as wildcards, and a null key
        // becomes the text "%null%".
        try (Cursor cursor = db.query("UnlinkDevice", null, "userName=? and deviceName like ?", new String[]{userName, "%" + key + "%"}, null, null, null)) {
            while (cursor.moveToNext()) {
                UnlinkDevice unlinkDevices = new UnlinkDevice();
                unlinkDevices.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                unlinkDevices.setCables(cursor.getString(cursor.getColumnIndex("cables")));
                unlinkDevices.setDeviceAddress(cursor.getString(cursor.getColumnIndex("deviceAddress")));
                unlinkDevices.setDeviceCategory(cursor.getString(cursor.getColumnIndex("deviceCategory")));
                unlinkDevices.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
                unlinkDevices.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                unlinkDevices.setDeviceUsage(cursor.getString(cursor.getColumnIndex("deviceUsage")));
                unlinkDevices.setId(cursor.getString(cursor.getColumnIndex("id")));
                unlinkDevices.setIpAddr(cursor.getString(cursor.getColumnIndex("ipAddr")));
                unlinkDevices.setLayingDate(cursor.getString(cursor.getColumnIndex("layingDate")));
                unlinkDevices.setPorts(cursor.getString(cursor.getColumnIndex("ports")));
                unlinkDevices.setLinkStatus(cursor.getString(cursor.getColumnIndex("linkStatus")));
                unlinkDeviceArrayList.add(unlinkDevices);
            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            if (DatabaseHelper.isMissingTable(exception)) UnlinkDevice.createTable(db);
        }
        return unlinkDeviceArrayList;
    }

    //链接之后标记为已连接
    public static int updateLinkStatus(SQLiteDatabase db, String currentId) {
        try {
            ContentValues values = new ContentValues();
            values.put("linkStatus", "true");
            return db.update("UnlinkDevice", values,
                    "id = ?", new String[]{currentId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Replaces the cables text of every row with this id and returns the count; a null cables
     * value breaks the not null constraint, so the exception is caught and 0 is returned.
     */
    public static int updateCablesLinkStatus(SQLiteDatabase db, String cables, String currentId) {
        try {
            ContentValues values = new ContentValues();
            values.put("cables", cables);
            return db.update("UnlinkDevice", values,
                    "id = ?", new String[]{currentId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
