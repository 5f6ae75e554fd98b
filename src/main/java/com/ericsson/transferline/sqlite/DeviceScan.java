/*
 * Maps rows of the SQLite table DeviceScan to objects and holds the static reads and writes over
 * that table. Rows are keyed by code and grouped by projectId, and each row also stores an
 * upstream device and port and a JSON array of the device's ports. One static database handle,
 * mdb, is shared: the one-argument constructor and setMdb assign it, and loadDeviceScan,
 * findDeviceScan and the instance createTable query through it, while methods that take a
 * SQLiteDatabase argument use that argument. updateUpPortInfo ties the parts together: it reads
 * the upstream row through findDeviceScan, changes the coupled flags inside its port JSON and
 * writes the JSON back through updatePorts.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ericsson.transferline.entity.Port;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Static fields such as mdb and TAG are not part of the serialized form, so an instance sent
 * elsewhere carries only its own column values and uprelations.
 */
public class DeviceScan implements Serializable {
    private static final String TAG = "DeviceScan";
    private String code;//设备编码
    private String username;
    private String deviceId;//设备ID
    private String deviceName;//设备名称
    private String deviceVender;//设备厂商
    private String deviceTypeId;//设备类型编号
    private String deviceLayingDate;//设备布放日期
    private String deviceQualityTime;//	设备质保期
    private String deviceModel;//设备型号
    private String deviceProductDate;//设备出厂日期
    private String remark;//描述
    private String deviceBrand;//设备品牌
    private String portnumber;//端口数

    private String mainParam;//主要参数
    private String address;//	安装地点
    private String ipAddress;//ip地址
    private String projectId;
    private String projectName;

    /**
     * This is not a table column. Only loadDeviceScan, the long constructor and setUprelations
     * fill it; the other readers leave it null, and the insert ignores it.
     */
    private List<DeviceRelation> uprelations;
    private String upDeviceId;//上游设备ID
    private String upDeviceName;//上游设备名称
    private String upPortId;//上游设备portId
    private String upPortName;//上游设备portName
    /**
     * updateUpPortInfo parses this as a JSON array of Port and writes it back with some entries'
     * isCoupled set to "0" or "1".
     */
    private String ports;//端口列表json
    private String deviceStatus;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * This handle is shared by every instance and every static caller that does not pass its own
     * database. It must be assigned through setMdb or the one-argument constructor before
     * loadDeviceScan, findDeviceScan or the instance createTable runs, or their query calls fail
     * on a null handle.
     */
    public static SQLiteDatabase mdb;

    public DeviceScan() {

    }

    /**
     * Building an instance this way overwrites the shared static handle, so every later static
     * call that reads mdb moves to this database.
     */
    public DeviceScan(SQLiteDatabase mdb) {
        DeviceScan.mdb = mdb;
    }

    /**
     * Works on the shared static handle rather than on any database tied to this instance.
     */
    public void createTable() {
        createTable(mdb);
    }

    /**
     * The drop runs first, so every call erases all stored rows of every project. The recovery
     * paths call this only after a missing-table error, when nothing is left to lose.
     */
    public static void createTable(SQLiteDatabase sdb) {
        String dropSql = "Drop table if exists DeviceScan";
        sdb.execSQL(dropSql);
        // Every column is not null, so an insert or update that carries a null value fails. code
        // is the primary key that insert OR REPLACE matches on. SQLite does not enforce varchar
        // lengths, so longer values are kept in full even in the varchar(4) columns.
        String createSql = "create table if not exists DeviceScan(" + "code varchar(64)  PRIMARY KEY not null , " + "username varchar(64) not null , " + "deviceId varchar(64) not null ," + "deviceName varchar(64) not null ," + "deviceVender  varchar(4) not null," + "deviceTypeId  varchar(64) not null," + "deviceLayingDate varchar(64) not null," + "ipAddress  varchar(64) not null," + "address varchar(64) not null," + "projectId varchar(64) not null," + "projectName varchar(64) not null," + "deviceQualityTime varchar(64) not null, " + "deviceModel varchar(64) not null," + "deviceProductDate varchar(64) not null," + "mainParam varchar(64) not null," + "remark varchar(64) not null," + "deviceBrand varchar(64) not null," + "portnumber varchar(4) not null," + "upDeviceId varchar(64) not null," + "upDeviceName varchar(64) not null," + "upPortId varchar(64) not null," + "upPortName varchar(64) not null," + "ports text not null," + "deviceStatus varchar(64) not null)";
        sdb.execSQL(createSql);
    }

    /**
     * This constructor leaves upDeviceId, upDeviceName, upPortId, upPortName, ports and
     * deviceStatus null. They must be set before the object goes to
     * insertDeviceScanListByStatement, whose bindString calls reject null.
     */
    public DeviceScan(String code, String username, String deviceId, String deviceName, String deviceVender, String deviceTypeId, String deviceLayingDate, String deviceQualityTime, String deviceModel, String deviceProductDate, String remark, String deviceBrand, String portnumber, String mainParam, String address, String ipAddress, String projectId, String projectName, List<DeviceRelation> uprelations) {
        this.code = code;
        this.username = username;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceVender = deviceVender;
        this.deviceTypeId = deviceTypeId;
        this.deviceLayingDate = deviceLayingDate;
        this.deviceQualityTime = deviceQualityTime;
        this.deviceModel = deviceModel;
        this.deviceProductDate = deviceProductDate;
        this.remark = remark;
        this.deviceBrand = deviceBrand;
        this.portnumber = portnumber;
        this.mainParam = mainParam;
        this.address = address;
        this.ipAddress = ipAddress;
        this.projectId = projectId;
        this.projectName = projectName;
        this.uprelations = uprelations;
    }

    /**
     * Reads every row of the project except the one with the given code. Each row becomes a new
     * object with the same column-to-field mapping as loadDeviceScan, with uprelations left null.
     */
    public static ArrayList<DeviceScan> findAllDeviceExceptDownAndMine(SQLiteDatabase mdb, String code, String projectId) {
        ArrayList<DeviceScan> deviceScans = new ArrayList<>();
        // Only the row with that code is left out. For example, with codes A, B and C in project
        // P, a call with B and P returns the rows for A and C, and no other relation between rows
        // is checked.
        String whereClause = "code!=? and projectId=?";
        String[] whereArgs = new String[]{code, projectId};
        try {
            // The query uses the mdb argument, not the static handle of the same name.
            Cursor cursor = mdb.query("DeviceScan", null, whereClause, whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                DeviceScan deviceScan = new DeviceScan();
                deviceScan.setCode(cursor.getString(cursor.getColumnIndex("code")));
                deviceScan.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                deviceScan.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                deviceScan.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                deviceScan.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                deviceScan.setDeviceVender(cursor.getString(cursor.getColumnIndex("deviceVender")));
                deviceScan.setDeviceTypeId(cursor.getString(cursor.getColumnIndex("deviceTypeId")));
                deviceScan.setDeviceLayingDate(cursor.getString(cursor.getColumnIndex("deviceLayingDate")));
                deviceScan.setDeviceQualityTime(cursor.getString(cursor.getColumnIndex("deviceQualityTime")));
                deviceScan.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
                deviceScan.setDeviceProductDate(cursor.getString(cursor.getColumnIndex("deviceProductDate")));
                deviceScan.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                deviceScan.setDeviceBrand(cursor.getString(cursor.getColumnIndex("deviceBrand")));
                deviceScan.setIpAddress(cursor.getString(cursor.getColumnIndex("ipAddress")));
                deviceScan.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                deviceScan.setPortnumber(cursor.getString(cursor.getColumnIndex("portnumber")));
                deviceScan.setMainParam(cursor.getString(cursor.getColumnIndex("mainParam")));
                deviceScan.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                deviceScan.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
                deviceScan.setUpDeviceId(cursor.getString(cursor.getColumnIndex("upDeviceId")));
                deviceScan.setUpDeviceName(cursor.getString(cursor.getColumnIndex("upDeviceName")));
                deviceScan.setUpPortName(cursor.getString(cursor.getColumnIndex("upPortName")));
                deviceScan.setUpPortId(cursor.getString(cursor.getColumnIndex("upPortId")));
                deviceScan.setPorts(cursor.getString(cursor.getColumnIndex("ports")));
                deviceScan.setDeviceStatus(cursor.getString(cursor.getColumnIndex("deviceStatus")));
                deviceScans.add(deviceScan);
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Only a missing table is rebuilt, through the static handle DeviceScan.mdb. The list
            // returned holds whatever was read before the failure.
            if (DatabaseHelper.isMissingTable(e)) createTable(DeviceScan.mdb);
        }
        return deviceScans;
    }

    /**
     * Writes 15 of the editable columns onto the row whose code matches. username, deviceId,
     * deviceName, deviceBrand, portnumber, mainParam, projectId and ports are left unchanged.
     */
    public static int updateDeviceInfo(DeviceScan deviceScan, SQLiteDatabase mdb) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("deviceTypeId", deviceScan.getDeviceTypeId());
            contentValues.put("deviceModel", deviceScan.getDeviceModel());
            contentValues.put("deviceProductDate", deviceScan.getDeviceProductDate());
            contentValues.put("deviceLayingDate", deviceScan.getDeviceLayingDate());
            contentValues.put("address", deviceScan.getAddress());
            contentValues.put("projectName", deviceScan.getProjectName());
            contentValues.put("deviceVender", deviceScan.getDeviceVender());
            contentValues.put("ipAddress", deviceScan.getIpAddress());
            contentValues.put("deviceQualityTime", deviceScan.getDeviceQualityTime());
            contentValues.put("upDeviceName", deviceScan.getUpDeviceName());
            contentValues.put("upDeviceId", deviceScan.getUpDeviceId());
            contentValues.put("upPortName", deviceScan.getUpPortName());
            contentValues.put("upPortId", deviceScan.getUpPortId());
            contentValues.put("remark", deviceScan.getRemark());
            contentValues.put("deviceStatus", deviceScan.getDeviceStatus());
            // Returns the number of rows changed, which is 0 or 1 because code is the primary key.
            // A null among the put values meets a not-null column, and that failure, like any
            // other exception, ends in the return of 0 below.
            return mdb.update("DeviceScan", contentValues, "code=?", new String[]{deviceScan.getCode()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Releases the earlier free port and marks the newly chosen upstream port as coupled inside
     * the upstream row's port JSON. Returns the row count from updatePorts, or 0 when no JSON
     * could be read. freePort must be non-null whenever the stored port list has entries.
     */
    public static int updateUpPortInfo(DeviceScan deviceScan, SQLiteDatabase mdb, String projectId, Port freePort) {
        Gson gson = new Gson();
        // The lookup passes the upDeviceName value as the deviceId of the upstream row, and the
        // upPortName value is matched against each port's portId.
        String mDeviceId = deviceScan.getUpDeviceName();
        String mDevicePortId = deviceScan.getUpPortName();

        // findDeviceScan queries through the static handle, while the write below uses the mdb
        // argument. It returns null only for null arguments; when no row matches, it returns an
        // object whose ports is null.
        DeviceScan deviceInDB = DeviceScan.findDeviceScan(mDeviceId, projectId);
        if (deviceInDB != null) {
            Type itemType = new TypeToken<ArrayList<Port>>() {
            }.getType();
            // Gson returns null for null JSON, so an unmatched upstream row or an empty ports
            // value ends at the check below.
            ArrayList<Port> ports = gson.fromJson(deviceInDB.getPorts(), itemType);
            if (ports == null) {
                return 0;
            }
            //更新端口状态，将之前选择的空闲端口释放，设置当前选择的
            for (int i = 0; i < ports.size(); i++) {
                // Both checks run on each entry, the "0" check first, so an entry that matches
                // both ends as "1". For example, with ports A, B and C, freePort B and upPortName
                // C, B becomes "0", C becomes "1" and A keeps its flag.
                if (TextUtils.equals(ports.get(i).getPortId(), freePort.getPortId())) {
                    ports.get(i).setIsCoupled("0");
                }
                if (TextUtils.equals(ports.get(i).getPortId(), mDevicePortId)) {
                    ports.get(i).setIsCoupled("1");
                }
            }
            // The rewritten array replaces the whole ports value and is written by the found row's
            // deviceId.
            return DeviceScan.updatePorts(gson.toJson(ports), deviceInDB.getDeviceId(), mdb);
        } else {
            return 0;
        }
    }

    /**
     * Replaces the ports JSON of every row with this deviceId. There is no projectId filter, so
     * matching rows in every project change together. Returns the count of rows changed, or 0
     * after any exception.
     */
    public static int updatePorts(String ports, String deviceId, SQLiteDatabase mdb) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ports", ports);
            return mdb.update("DeviceScan", contentValues, "deviceId=?", new String[]{deviceId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void insertDeviceScanListByStatement(List<DeviceScan> deviceScans, SQLiteDatabase mdb) {
        // The statement is compiled once and rebound for each row. All 24 parameters are set on
        // every pass, so no value carries over from the previous row.
        SQLiteStatement stat = mdb.compileStatement("insert OR REPLACE into DeviceScan(code,username, deviceId,  deviceName,  deviceVender, deviceTypeId,  deviceLayingDate,  deviceQualityTime,  deviceModel,  deviceProductDate,  remark,  deviceBrand,  portnumber,  mainParam,  address,  ipAddress,  projectId,  projectName, upDeviceName, upDeviceId, upPortName, upPortId, ports,deviceStatus)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // The batch is all-or-nothing. Any exception, including bindString rejecting a null getter
        // value, skips setTransactionSuccessful, and endTransaction then rolls back every row of
        // the list.
        mdb.beginTransaction();
        try {
            for (DeviceScan deviceScan : deviceScans) {
                stat.bindString(1, deviceScan.getCode());
                stat.bindString(2, deviceScan.getUsername());
                stat.bindString(3, deviceScan.getDeviceId());
                stat.bindString(4, deviceScan.getDeviceName());
                stat.bindString(5, deviceScan.getDeviceVender());
                stat.bindString(6, deviceScan.getDeviceTypeId());
                stat.bindString(7, deviceScan.getDeviceLayingDate());
                stat.bindString(8, deviceScan.getDeviceQualityTime());
                stat.bindString(9, deviceScan.getDeviceModel());
                stat.bindString(10, deviceScan.getDeviceProductDate());
                stat.bindString(11, deviceScan.getRemark());
                stat.bindString(12, deviceScan.getDeviceBrand());
                stat.bindString(13, deviceScan.getPortnumber());
                stat.bindString(14, deviceScan.getMainParam());
                stat.bindString(15, deviceScan.getAddress());
                stat.bindString(16, deviceScan.getIpAddress());
                stat.bindString(17, deviceScan.getProjectId());
                stat.bindString(18, deviceScan.getProjectName());
                stat.bindString(19, deviceScan.getUpDeviceId());
                stat.bindString(20, deviceScan.getUpDeviceName());
                stat.bindString(21, deviceScan.getUpPortId());
                stat.bindString(22, deviceScan.getUpPortName());
                stat.bindString(23, deviceScan.getPorts());
                stat.bindString(24, deviceScan.getDeviceStatus());
                // OR REPLACE overwrites an existing row with the same code, so if the list holds
                // the same code twice, the later entry is the one kept.
                stat.executeInsert();
            }
            mdb.setTransactionSuccessful();
        } finally {
            // Runs whether the loop finished or threw, so the transaction always ends and the
            // compiled statement is always released. An empty list commits an empty transaction.
            mdb.endTransaction();
            stat.close();
        }
    }

    /**
     * Removes every row of the project, and a null handle does nothing. A missing table is
     * recreated; other SQLite errors leave the stored rows as they are.
     */
    public static void deleteDeviceScan(SQLiteDatabase mdb, String projectId) {
        if (mdb == null) {
            return;
        }
        try {
            String whereClause = "projectId=?";
            mdb.delete("DeviceScan", whereClause, new String[]{projectId});
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Unlike the recovery in findAllDeviceExceptDownAndMine, this rebuild uses the handle
            // that was passed in.
            if (DatabaseHelper.isMissingTable(e)) createTable(mdb);
        }
    }

    /**
     * Reads one device by code and project through the static handle and also loads its upstream
     * relations. It never returns null: null arguments or no matching row give an object whose
     * fields are all null.
     */
    public static DeviceScan loadDeviceScan(String code, String projectId) {
        DeviceScan deviceScan = new DeviceScan();
        if (projectId == null || code == null) {
            return deviceScan;
        }
        String whereClause = "code=? and projectId=? ";
        String[] whereArgs = new String[]{code, projectId};
        Cursor cursor = mdb.query("DeviceScan", null, whereClause, whereArgs, null, null, null);
        // code is the primary key, so at most one row can match and a single moveToNext is enough.
        if (cursor.moveToNext()) {
            deviceScan.setCode(cursor.getString(cursor.getColumnIndex("code")));
            deviceScan.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            deviceScan.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
            deviceScan.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
            deviceScan.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            deviceScan.setDeviceVender(cursor.getString(cursor.getColumnIndex("deviceVender")));
            deviceScan.setDeviceTypeId(cursor.getString(cursor.getColumnIndex("deviceTypeId")));
            deviceScan.setDeviceLayingDate(cursor.getString(cursor.getColumnIndex("deviceLayingDate")));
            deviceScan.setDeviceQualityTime(cursor.getString(cursor.getColumnIndex("deviceQualityTime")));
            deviceScan.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
            deviceScan.setDeviceProductDate(cursor.getString(cursor.getColumnIndex("deviceProductDate")));
            deviceScan.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            deviceScan.setDeviceBrand(cursor.getString(cursor.getColumnIndex("deviceBrand")));
            deviceScan.setIpAddress(cursor.getString(cursor.getColumnIndex("ipAddress")));
            deviceScan.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
            deviceScan.setPortnumber(cursor.getString(cursor.getColumnIndex("portnumber")));
            deviceScan.setMainParam(cursor.getString(cursor.getColumnIndex("mainParam")));
            deviceScan.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
            deviceScan.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
            deviceScan.setUpDeviceId(cursor.getString(cursor.getColumnIndex("upDeviceId")));
            deviceScan.setUpDeviceName(cursor.getString(cursor.getColumnIndex("upDeviceName")));
            deviceScan.setUpPortName(cursor.getString(cursor.getColumnIndex("upPortName")));
            deviceScan.setUpPortId(cursor.getString(cursor.getColumnIndex("upPortId")));
            deviceScan.setPorts(cursor.getString(cursor.getColumnIndex("ports")));
            deviceScan.setDeviceStatus(cursor.getString(cursor.getColumnIndex("deviceStatus")));

            // The handle is passed to DeviceRelation first, then the relation list is read using
            // this row's deviceId and the same projectId.
            DeviceRelation.setMdb(mdb);
            deviceScan.uprelations = DeviceRelation.loadParentRelationList(deviceScan.getDeviceId(), projectId);
        }
        // The cursor is closed on both the found and not-found paths before returning.
        cursor.close();
        return deviceScan;
    }

    /**
     * Reads a device by deviceId within a project through the static handle, without loading
     * uprelations. Returns null only when an argument is null; when no row matches, it returns an
     * object whose fields are all null.
     */
    public static DeviceScan findDeviceScan(String deviceId, String projectId) {
        // Passing the static handle to the constructor writes the same value back into it, so the
        // shared handle does not change.
        DeviceScan deviceScan = new DeviceScan(mdb);
        if (deviceId == null || projectId == null) {
            return null;
        }
        String whereClause = "deviceId=? and projectId=?";
        String[] whereArgs = new String[]{deviceId, projectId};
        Cursor cursor = mdb.query("DeviceScan", null, whereClause, whereArgs, null, null, null);
        // deviceId is not unique in the table, and the query has no ORDER BY, so when several rows
        // match, only the first one the cursor returns is used.
        if (cursor.moveToNext()) {
            deviceScan.setCode(cursor.getString(cursor.getColumnIndex("code")));
            deviceScan.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            deviceScan.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
            deviceScan.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
            deviceScan.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            deviceScan.setDeviceVender(cursor.getString(cursor.getColumnIndex("deviceVender")));
            deviceScan.setDeviceTypeId(cursor.getString(cursor.getColumnIndex("deviceTypeId")));
            deviceScan.setDeviceLayingDate(cursor.getString(cursor.getColumnIndex("deviceLayingDate")));
            deviceScan.setDeviceQualityTime(cursor.getString(cursor.getColumnIndex("deviceQualityTime")));
            deviceScan.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
            deviceScan.setDeviceProductDate(cursor.getString(cursor.getColumnIndex("deviceProductDate")));
            deviceScan.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            deviceScan.setDeviceBrand(cursor.getString(cursor.getColumnIndex("deviceBrand")));
            deviceScan.setIpAddress(cursor.getString(cursor.getColumnIndex("ipAddress")));
            deviceScan.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
            deviceScan.setPortnumber(cursor.getString(cursor.getColumnIndex("portnumber")));
            deviceScan.setMainParam(cursor.getString(cursor.getColumnIndex("mainParam")));
            deviceScan.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
            deviceScan.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
            deviceScan.setUpDeviceId(cursor.getString(cursor.getColumnIndex("upDeviceId")));
            deviceScan.setUpDeviceName(cursor.getString(cursor.getColumnIndex("upDeviceName")));
            deviceScan.setUpPortName(cursor.getString(cursor.getColumnIndex("upPortName")));
            deviceScan.setUpPortId(cursor.getString(cursor.getColumnIndex("upPortId")));
            deviceScan.setPorts(cursor.getString(cursor.getColumnIndex("ports")));
            deviceScan.setDeviceStatus(cursor.getString(cursor.getColumnIndex("deviceStatus")));

        }
        cursor.close();
        return deviceScan;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceVender() {
        return deviceVender;
    }

    public void setDeviceVender(String deviceVender) {
        this.deviceVender = deviceVender;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceLayingDate() {
        return deviceLayingDate;
    }

    public void setDeviceLayingDate(String deviceLayingDate) {
        this.deviceLayingDate = deviceLayingDate;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceQualityTime() {
        return deviceQualityTime;
    }

    public void setDeviceQualityTime(String deviceQualityTime) {
        this.deviceQualityTime = deviceQualityTime;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceProductDate() {
        return deviceProductDate;
    }

    public void setDeviceProductDate(String deviceProductDate) {
        this.deviceProductDate = deviceProductDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getPortnumber() {
        return portnumber;
    }

    public void setPortnumber(String portnumber) {
        this.portnumber = portnumber;
    }

    public String getMainParam() {
        return mainParam;
    }

    public void setMainParam(String mainParam) {
        this.mainParam = mainParam;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public List<DeviceRelation> getUprelations() {
        return uprelations;
    }

    public void setUprelations(List<DeviceRelation> uprelations) {
        this.uprelations = uprelations;
    }


    /**
     * Returns the shared handle, which is null until setMdb or the one-argument constructor has
     * assigned it.
     */
    public static SQLiteDatabase getMdb() {
        return mdb;
    }

    /**
     * Replaces the handle for all instances and for every static method that reads mdb.
     */
    public static void setMdb(SQLiteDatabase mdb) {
        DeviceScan.mdb = mdb;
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

    public String getPorts() {
        return ports;
    }

    public void setPorts(String ports) {
        this.ports = ports;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Prints every field, including uprelations through the list's own toString and the full ports
     * JSON, so the output can be long.
     */
    @Override
    public String toString() {
        return "DeviceScan{" +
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
                '}';
    }

    public static String getTAG() {
        return TAG;
    }
}
