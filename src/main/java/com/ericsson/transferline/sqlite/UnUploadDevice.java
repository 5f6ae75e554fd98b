/*
 * Keeps device records that still wait for upload in a local SQLite table named UnUploadDevice,
 * mapping each stored field to the column of the same name. An instance is both the in-memory form
 * of a row and the argument to the static helpers. insertUnUplaod first finds an older row for the
 * same deviceId under the given user with findUpUnloadById and removes it through
 * deleteUnUploadDevice, then writes a fresh row whose isUpload text is "false". updateDeviceInfo
 * later sets that text to "true", and findUpUnload selects rows by it. The lookups and the delete
 * rebuild the table through createTable, and so leave it empty, when DatabaseHelper.isMissingTable
 * accepts the caught SQLiteException.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.List;

/**
 * All fields are public and also have accessors; there is no explicit constructor, so the find
 * methods start from the default one and fill each stored column through setters.
 */
public class UnUploadDevice {
    /**
     * Written to and read from the code column; none of the shown lookups filter on it.
     */
    public String code;

    /**
     * Together with deviceId this is the pair that findUpUnloadById, deleteUnUploadDevice and
     * updateDeviceInfo match rows on; insertUnUplaod stores this value, not its currentUserName
     * argument.
     */
    public String username;

    /**
     * insertUnUplaod reads this both to find the older row it removes and as the inserted
     * deviceId.
     */
    public String deviceId; //设备id

    public String deviceName; //设备名称

    public String deviceVender; //设备归属

    public String deviceTypeId; //设备类型

    public String deviceLayingDate; //设备敷设日期

    public String deviceQualityTime; //设备质保时间

    public String deviceModel;//设备型号

    public String deviceProductDate; //设备生产日期

    public String remark; //设备备注

    public String deviceBrand; //设备品牌

    public String portnumber; //端口设备类型

    public String mainParam;//主要参数

    public String address;//安装地址

    public String ipAddress; //设备IP地址

    public String projectId;

    public String projectName;

    /**
     * No column stores this list, so insertUnUplaod never writes it and it stays null on objects
     * built by findUpUnloadById or findUpUnload.
     */
    public List<DeviceRelation> uprelations;//关联设备

    public String upDeviceId;//上联设备id
    public String upDeviceName;//上联设备
    public String upPortId;//上联端口id
    public String upPortName;//上联端口
    /**
     * Kept as one string and stored in the ports column, which is declared text rather than
     * varchar; nothing in this class splits it.
     */
    public String ports;//端口

    public String deviceStatus;//设备状态
    /**
     * Text, not a boolean: insertUnUplaod always stores "false" and updateDeviceInfo stores
     * "true", so callers of findUpUnload must pass exactly one of these strings.
     */
    public String isUpload;//是否上传

    /**
     * Drops any existing UnUploadDevice table before creating it, so every call discards all
     * stored rows. The catch blocks below call this only when the table is missing.
     */
    public static void createTable(SQLiteDatabase db) {
        // Dropping first means a table with an older column set is replaced, so the following
        // create if not exists always runs on an absent table.
        db.execSQL("Drop table if exists UnUploadDevice");
        // Each of the 25 columns is not null, so every field that insertUnUplaod binds must be
        // non-null; SQLite does not enforce varchar lengths, so the varchar(4) columns still
        // accept longer text.
        String sql = "create table if not exists UnUploadDevice" +
                "(" +
                "code varchar(64) not null , " +
                "username varchar(64) not null , " +
                "deviceId varchar(64) not null " +
                ",deviceName varchar(64) not null " +
                ",deviceVender  varchar(4) not null" +
                ",deviceTypeId  varchar(64) not null" +
                ",deviceLayingDate varchar(64) not null" +
                ",ipAddress  varchar(64) not null" +
                ",address varchar(64) not null" +
                ",projectId varchar(64) not null" +
                ",projectName varchar(64) not null" +
                ",deviceQualityTime varchar(64) not null" +
                ", deviceModel varchar(64) not null" +
                ",deviceProductDate varchar(64) not null" +
                ",mainParam varchar(64) not null" +
                ",remark varchar(64) not null" +
                ",deviceBrand varchar(64) not null" +
                ",portnumber varchar(4) not null" +
                ",upDeviceId varchar(64) not null" +
                ",upDeviceName varchar(64) not null" +
                ",upPortId varchar(64) not null" +
                ",upPortName varchar(64) not null" +
                ",ports text not null" +
                ",deviceStatus varchar(64) not null" +
                ",isUpload  varchar(10) not null" +
                ")";
        db.execSQL(sql);

    }

    /**
     * Replaces the stored row for this device, with isUpload forced to "false" whatever the
     * object's own field holds. Nothing here catches exceptions, so a missing table or a null
     * field rejected by a not null column reaches the caller. The old row is looked up under
     * currentUserName while the new row takes the object's username, so when the two differ, an
     * earlier row under the object's username stays in the table next to the new one.
     */
    public static void insertUnUplaod(SQLiteDatabase db, String currentUserName, UnUploadDevice unUploadDevice) {
        String currentDeviceId = unUploadDevice.getDeviceId();
        // findUpUnloadById takes deviceId before username, the reverse of deleteUnUploadDevice; it
        // returns null when either is null, so the delete step is then skipped.
        UnUploadDevice uploadDevice = UnUploadDevice.findUpUnloadById(db, currentDeviceId, currentUserName);
        if (uploadDevice != null) {
            // The delete matches every row for the pair, so duplicates left in the table also go,
            // not only the first row the lookup returned.
            UnUploadDevice.deleteUnUploadDevice(db, currentUserName, uploadDevice.getDeviceId());
        }
        // The 25 placeholders and the 25 array entries must stay in the same order as this column
        // list; a new column has to be added here in all three places and in createTable.
        db.execSQL("insert into UnUploadDevice(code" +
                        ",username" +
                        ", deviceId" +
                        ",  deviceName" +
                        ",  deviceVender" +
                        ", deviceTypeId" +
                        ",  deviceLayingDate" +
                        ",  deviceQualityTime" +
                        ",  deviceModel" +
                        ",  deviceProductDate" +
                        ",  remark" +
                        ",  deviceBrand" +
                        ",  portnumber" +
                        ",  mainParam" +
                        ",  address" +
                        ",  ipAddress" +
                        ",  projectId" +
                        ",  projectName" +
                        ", upDeviceId" +
                        ", upDeviceName" +
                        ", upPortId" +
                        ", upPortName" +
                        ", ports" +
                        ",deviceStatus" +
                        ",isUpload" +

                        ")" +
                        "values(?," + "?," + "?," +
                        "?," + "?," + "?," +
                        "?," + "?," + "?," +
                        "?," + "?," + "?," +
                        "?," + "?," + "?," +
                        "?," + "?," + "?," +
                        "?," + "?," + "?," +
                        "?," + "?," + "?," + "?)",
                new String[]{unUploadDevice.getCode(),
                        unUploadDevice.getUsername(),
                        unUploadDevice.getDeviceId(),
                        unUploadDevice.getDeviceName(),
                        unUploadDevice.getDeviceVender(),
                        unUploadDevice.getDeviceTypeId(),
                        unUploadDevice.getDeviceLayingDate(),
                        unUploadDevice.getDeviceQualityTime(),
                        unUploadDevice.getDeviceModel(),
                        unUploadDevice.getDeviceProductDate(),
                        unUploadDevice.getRemark(),
                        unUploadDevice.getDeviceBrand(),
                        unUploadDevice.getPortnumber(),
                        unUploadDevice.getMainParam(),
                        unUploadDevice.getAddress(),
                        unUploadDevice.getIpAddress(),
                        unUploadDevice.getProjectId(),
                        unUploadDevice.getProjectName(),
                        unUploadDevice.getUpDeviceId(),
                        unUploadDevice.getUpDeviceName(),
                        unUploadDevice.getUpPortId(),
                        unUploadDevice.getUpPortName(),
                        unUploadDevice.getPorts(),
                        unUploadDevice.getDeviceStatus(),
                        "false"
                });
    }

    /**
     * Removes the row for one user and device. A null db is ignored. A missing table is created
     * through createTable; other SQLiteExceptions leave the table as it is.
     */
    public static void deleteUnUploadDevice(SQLiteDatabase db, String username, String deviceId) {
        if (db == null) {
            return;
        }
        try {
            // delete returns the number of removed rows, but it is discarded here, so callers
            // cannot tell whether any row existed.
            db.delete("UnUploadDevice", "username=? and deviceId=?",
                    new String[]{username, deviceId});
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            if (DatabaseHelper.isMissingTable(exception)) UnUploadDevice.createTable(db);// 遇到表不存在异常时创建 数据表
        }
    }

    /**
     * Returns the first row matching deviceId and username as a new object, or null when either
     * argument is null, no row matches, or an SQLiteException is caught. Only SQLiteException is
     * caught, so a null db throws a NullPointerException to the caller.
     */
    public static UnUploadDevice findUpUnloadById(SQLiteDatabase db, String deviceId, String username) {
        if (deviceId != null && username != null) {
            UnUploadDevice unUploadDevice = null;
            // try-with-resources closes the cursor before the catch block runs, so createTable
            // never works on a table with an open cursor from this query.
            try (Cursor cursor = db.query("UnUploadDevice", null, "deviceId=? and username=?", new String[]{deviceId, username}, null, null, null)) {
                // moveToFirst is false for an empty result, which keeps unUploadDevice null; any
                // further matching rows are ignored.
                if (cursor.moveToFirst()) {
                    unUploadDevice = new UnUploadDevice();
                    // move(0) is a relative move of zero rows, so the cursor stays on the first
                    // row.
                    cursor.move(0);
                    unUploadDevice.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    unUploadDevice.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                    unUploadDevice.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                    unUploadDevice.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                    unUploadDevice.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    unUploadDevice.setDeviceVender(cursor.getString(cursor.getColumnIndex("deviceVender")));
                    unUploadDevice.setDeviceTypeId(cursor.getString(cursor.getColumnIndex("deviceTypeId")));
                    unUploadDevice.setDeviceLayingDate(cursor.getString(cursor.getColumnIndex("deviceLayingDate")));
                    unUploadDevice.setDeviceQualityTime(cursor.getString(cursor.getColumnIndex("deviceQualityTime")));
                    unUploadDevice.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
                    unUploadDevice.setDeviceProductDate(cursor.getString(cursor.getColumnIndex("deviceProductDate")));
                    unUploadDevice.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    unUploadDevice.setDeviceBrand(cursor.getString(cursor.getColumnIndex("deviceBrand")));
                    unUploadDevice.setIpAddress(cursor.getString(cursor.getColumnIndex("ipAddress")));
                    // deviceName is read a second time here with the same value; the order of
                    // these setters need not match the column order because each column is found
                    // by name.
                    unUploadDevice.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                    unUploadDevice.setPortnumber(cursor.getString(cursor.getColumnIndex("portnumber")));
                    unUploadDevice.setMainParam(cursor.getString(cursor.getColumnIndex("mainParam")));
                    unUploadDevice.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                    unUploadDevice.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
                    unUploadDevice.setUpDeviceId(cursor.getString(cursor.getColumnIndex("upDeviceId")));
                    unUploadDevice.setUpDeviceName(cursor.getString(cursor.getColumnIndex("upDeviceName")));
                    unUploadDevice.setUpPortName(cursor.getString(cursor.getColumnIndex("upPortName")));
                    unUploadDevice.setUpPortId(cursor.getString(cursor.getColumnIndex("upPortId")));
                    unUploadDevice.setPorts(cursor.getString(cursor.getColumnIndex("ports")));
                    unUploadDevice.setDeviceStatus(cursor.getString(cursor.getColumnIndex("deviceStatus")));
                    // The stored text is copied as is, so the result carries "true" or "false" as
                    // written by updateDeviceInfo or insertUnUplaod.
                    unUploadDevice.setUpload(cursor.getString(cursor.getColumnIndex("isUpload")));
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                if (DatabaseHelper.isMissingTable(exception)) UnUploadDevice.createTable(db);// 遇到表不存在异常时创建 数据表
            }
            return unUploadDevice;
        }
        return null;
    }


    /**
     * Reads a row the same way as findUpUnloadById but selects on the isUpload text and username,
     * so findUpUnload(db, "false", user) gives one row still waiting for upload. With several such
     * rows only the first the query yields is returned, and no ORDER BY fixes which one that is.
     */
    public static UnUploadDevice findUpUnload(SQLiteDatabase db, String isUpload, String userName) {
        if (isUpload != null && userName != null) {
            UnUploadDevice unUploadDevice = null;
            try (Cursor cursor = db.query("UnUploadDevice", null, "isUpload=? and username=?", new String[]{isUpload,userName}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    unUploadDevice = new UnUploadDevice();
                    cursor.move(0);
                    unUploadDevice.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    unUploadDevice.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                    unUploadDevice.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                    unUploadDevice.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                    unUploadDevice.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    unUploadDevice.setDeviceVender(cursor.getString(cursor.getColumnIndex("deviceVender")));
                    unUploadDevice.setDeviceTypeId(cursor.getString(cursor.getColumnIndex("deviceTypeId")));
                    unUploadDevice.setDeviceLayingDate(cursor.getString(cursor.getColumnIndex("deviceLayingDate")));
                    unUploadDevice.setDeviceQualityTime(cursor.getString(cursor.getColumnIndex("deviceQualityTime")));
                    unUploadDevice.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
                    unUploadDevice.setDeviceProductDate(cursor.getString(cursor.getColumnIndex("deviceProductDate")));
                    unUploadDevice.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    unUploadDevice.setDeviceBrand(cursor.getString(cursor.getColumnIndex("deviceBrand")));
                    unUploadDevice.setIpAddress(cursor.getString(cursor.getColumnIndex("ipAddress")));
                    unUploadDevice.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                    unUploadDevice.setPortnumber(cursor.getString(cursor.getColumnIndex("portnumber")));
                    unUploadDevice.setMainParam(cursor.getString(cursor.getColumnIndex("mainParam")));
                    unUploadDevice.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                    unUploadDevice.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
                    unUploadDevice.setUpDeviceId(cursor.getString(cursor.getColumnIndex("upDeviceId")));
                    unUploadDevice.setUpDeviceName(cursor.getString(cursor.getColumnIndex("upDeviceName")));
                    unUploadDevice.setUpPortName(cursor.getString(cursor.getColumnIndex("upPortName")));
                    unUploadDevice.setUpPortId(cursor.getString(cursor.getColumnIndex("upPortId")));
                    unUploadDevice.setPorts(cursor.getString(cursor.getColumnIndex("ports")));
                    unUploadDevice.setDeviceStatus(cursor.getString(cursor.getColumnIndex("deviceStatus")));
                    // Reading isUpload back means the returned object carries the same text that
                    // was used to select it.
                    unUploadDevice.setUpload(cursor.getString(cursor.getColumnIndex("isUpload")));
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                if (DatabaseHelper.isMissingTable(exception)) UnUploadDevice.createTable(db);// 遇到表不存在异常时创建 数据表
            }
            return unUploadDevice;
        }
        return null;
    }

    /**
     * Marks the rows with this deviceId and username as uploaded. Returns the number of rows
     * changed, or 0 when anything throws, including a null argument.
     */
    public static int updateDeviceInfo(UnUploadDevice unUploadDevice, SQLiteDatabase db) {
        try {
            ContentValues values = new ContentValues();
            // The value is stored as text to match how the isUpload column is written and compared
            // elsewhere; nothing converts it to a boolean.
            values.put("isUpload", "true");
            // The count covers matched rows, so 0 also means no row had this deviceId and username.
            return db.update("UnUploadDevice", values,
                    "deviceId=? and username=?", new String[]{unUploadDevice.getDeviceId(), unUploadDevice.getUsername()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getUsername() {
        return username;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceVender() {
        return deviceVender;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceLayingDate() {
        return deviceLayingDate;
    }

    public String getDeviceQualityTime() {
        return deviceQualityTime;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceProductDate() {
        return deviceProductDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getPortnumber() {
        return portnumber;
    }

    public String getMainParam() {
        return mainParam;
    }

    public String getAddress() {
        return address;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public List<DeviceRelation> getUprelations() {
        return uprelations;
    }

    public String getUpDeviceId() {
        return upDeviceId;
    }

    public String getUpDeviceName() {
        return upDeviceName;
    }

    public String getUpPortId() {
        return upPortId;
    }

    public String getUpPortName() {
        return upPortName;
    }

    public String getPorts() {
        return ports;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Named like a boolean getter but returns the stored text, so callers compare it with the
     * string "true".
     */
    public String isUpload() {
        return isUpload;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceVender(String deviceVender) {
        this.deviceVender = deviceVender;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceLayingDate(String deviceLayingDate) {
        this.deviceLayingDate = deviceLayingDate;
    }

    public void setDeviceQualityTime(String deviceQualityTime) {
        this.deviceQualityTime = deviceQualityTime;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceProductDate(String deviceProductDate) {
        this.deviceProductDate = deviceProductDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setPortnumber(String portnumber) {
        this.portnumber = portnumber;
    }

    public void setMainParam(String mainParam) {
        this.mainParam = mainParam;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setUprelations(List<DeviceRelation> uprelations) {
        this.uprelations = uprelations;
    }

    public void setUpDeviceId(String upDeviceId) {
        this.upDeviceId = upDeviceId;
    }

    public void setUpDeviceName(String upDeviceName) {
        this.upDeviceName = upDeviceName;
    }

    public void setUpPortId(String upPortId) {
        this.upPortId = upPortId;
    }

    public void setUpPortName(String upPortName) {
        this.upPortName = upPortName;
    }

    public void setPorts(String ports) {
        this.ports = ports;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * Find methods fill isUpload from the column through this setter, but insertUnUplaod ignores
     * the field and writes "false".
     */
    public void setUpload(String upload) {
        isUpload = upload;
    }

    @Override
    public String toString() {
        // isUpload and uprelations are printed without quotes, and uprelations shows through the
        // list's own toString even though it is never stored.
        return "UnUploadDevice{" +
                "code='" + code + '\'' +
                ", username='" + username + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceVender='" + deviceVender + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", deviceLayingDate='" + deviceLayingDate + '\'' +
                ", deviceQualityTime='" + deviceQualityTime + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceProductDate='" + deviceProductDate + '\'' +
                ", remark='" + remark + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", portnumber='" + portnumber + '\'' +
                ", mainParam='" + mainParam + '\'' +
                ", address='" + address + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", uprelations=" + uprelations +
                ", upDeviceId='" + upDeviceId + '\'' +
                ", upDeviceName='" + upDeviceName + '\'' +
                ", upPortId='" + upPortId + '\'' +
                ", upPortName='" + upPortName + '\'' +
                ", ports='" + ports + '\'' +
                ", deviceStatus='" + deviceStatus + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }
}
