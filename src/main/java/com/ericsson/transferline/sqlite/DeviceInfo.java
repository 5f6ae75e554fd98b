/*
 * Stores one device's descriptive fields and maps them to the DeviceInfo SQLite table, keyed by
 * deviceId. Instance methods use the handle given to the constructor or setdb, while the static
 * methods take the database as an argument. Writing one device deletes its old row and then
 * inserts it; a bulk write uses insert-or-replace inside one transaction. Delete and load recover
 * from a missing table by recreating it, which leaves the table empty.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

public class DeviceInfo {
	/** 设备id */
	public String deviceId;
	/** 设备名称 */
	public String deviceName;
	/** 设备地址 */
	public String deviceAddress;
	/** 设备型号 */
	public String deviceModel;
	/** 设备类型 */
	public String deviceTypeId;
	/** 设备生产日期 */
	public String deviceProductDate;
	/** 设备质保时长 */
	public String deviceQualityTime;
	/** 设备敷设日期 */
	public String deviceLayingDate;
	/** 设备端口数 */
	public String devicePortNumber;
	/** 设备品牌 */
	public String deviceBrand;
	/** 设备厂家 */
	public String deviceVender;
	/** 设备备注 */
	public String deviceRemark;
	/** 设备主参数 */
	public String mainParam;
	/** 设备ip */
	public String ipAddress;
	/** 数据库对象 */
	private SQLiteDatabase mdb;

	/**
	 * Leaves the handle null, so insertDeviceInfo does nothing and createTable() cannot run until
	 * setdb supplies one.
	 */
	public DeviceInfo() {
	}

	public DeviceInfo(SQLiteDatabase db) { // 构造函数，生成对象时就带有数据库对象
		mdb = db;
	}

	public void setdb(SQLiteDatabase db) {
		mdb = db;
	}

	public void createTable() {
		createTable(mdb);
	}

	/**
	 * Drops any existing table before creating it, so every call empties it and the "if not
	 * exists" clause never finds one. The deviceId primary key is what lets the bulk insert's OR
	 * REPLACE overwrite rows.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("Drop table if exists DeviceInfo");
		db.execSQL("create table if not exists DeviceInfo("
				+ "deviceId          varchar(64) PRIMARY KEY not null, "
				+ " deviceName        varchar(64), "
				+ "deviceAddress     varchar(64), "
				+ "deviceModel       varchar(64), "
				+ "deviceTypeId      varchar(64), "
				+ "deviceProductDate varchar(16), "
				+ "deviceQualityTime varchar(16), "
				+ "deviceLayingDate  varchar(16), "
				+ "devicePortNumber  varchar(16), "
				+ "deviceBrand       varchar(64), "
				+ "deviceVender      varchar(64), "
				+ "mainParam         varchar(64), "
				+ "ipAddress         varchar(64), "
				+ "deviceRemark varchar(64)" + ");");
	}

	/**
	 * Does nothing without a handle; fields left null are stored as NULL.
	 */
	public void insertDeviceInfo() {
		if (mdb == null)
			return;
		// Removing the old row first keeps the primary key from rejecting a repeat insert of the
		// same deviceId, and the delete also recreates a missing table, so the insert below has a
		// table to write to.
		deleteDeviceInfo(mdb, deviceId);
		ContentValues cv = new ContentValues();
		cv.put("deviceId ", deviceId);
		cv.put("deviceName ", deviceName);
		cv.put("deviceAddress ", deviceAddress);
		cv.put("deviceModel ", deviceModel);
		cv.put("deviceTypeId ", deviceTypeId);
		cv.put("deviceProductDate", deviceProductDate);
		cv.put("deviceQualityTime", deviceQualityTime);
		cv.put("deviceLayingDate ", deviceLayingDate);
		cv.put("devicePortNumber ", devicePortNumber);
		cv.put("deviceBrand ", deviceBrand);
		cv.put("deviceVender ", deviceVender);
		cv.put("deviceRemark ", deviceRemark);
		cv.put("mainParam ", mainParam);
		cv.put("ipAddress", ipAddress);
		try {
			// A failure is only printed; the caller gets no sign that the row was not written.
			mdb.insert("DeviceInfo", null, cv);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the rows already in the table. A later entry with a repeated deviceId replaces the
	 * earlier one. A null field is stored as NULL; a null deviceId fails the whole list.
	 */
	public static void insertDeviceInfosByStatement(List<DeviceInfo> objects,
			SQLiteDatabase db) {
		// Placeholder order follows this column list, not the table's: position 12 is
		// deviceRemark, 13 mainParam and 14 ipAddress, matching the binds below.
		String sql = "insert OR REPLACE into "
				+ " DeviceInfo(deviceId, deviceName, deviceAddress, deviceModel,"
				+ " deviceTypeId, deviceProductDate, deviceQualityTime, deviceLayingDate,"
				+ " devicePortNumber, deviceBrand, deviceVender, deviceRemark, mainParam,ipAddress)"
				+ " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?);";
		SQLiteStatement statement = null;
		// One compiled statement serves every element; each pass rebinds all 14 positions, so no
		// value carries over from the previous device.
		statement = db.compileStatement(sql);
		// The loop runs in one transaction, so if any insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls every row back. An empty list commits nothing.
		db.beginTransaction();
		try {
		for (DeviceInfo po : objects) {
			DatabaseUtils.bindObjectToProgram(statement, 1, po.deviceId);
			DatabaseUtils.bindObjectToProgram(statement, 2, po.deviceName);
			DatabaseUtils.bindObjectToProgram(statement, 3, po.deviceAddress);
			DatabaseUtils.bindObjectToProgram(statement, 4, po.deviceModel);
			DatabaseUtils.bindObjectToProgram(statement, 5, po.deviceTypeId);
			DatabaseUtils.bindObjectToProgram(statement, 6, po.deviceProductDate);
			DatabaseUtils.bindObjectToProgram(statement, 7, po.deviceQualityTime);
			DatabaseUtils.bindObjectToProgram(statement, 8, po.deviceLayingDate);
			DatabaseUtils.bindObjectToProgram(statement, 9, po.devicePortNumber);
			DatabaseUtils.bindObjectToProgram(statement, 10, po.deviceBrand);
			DatabaseUtils.bindObjectToProgram(statement, 11, po.deviceVender);
			DatabaseUtils.bindObjectToProgram(statement, 12, po.deviceRemark);
			DatabaseUtils.bindObjectToProgram(statement, 13, po.mainParam);
			DatabaseUtils.bindObjectToProgram(statement, 14, po.ipAddress);
			statement.executeInsert();
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Closed after the transaction ends, on success and on failure.
			statement.close();
		}
	}

	/**
	 * A null database is a no-op. If the delete fails because the table is missing, the table is
	 * created empty.
	 */
	public static void deleteDeviceInfo(SQLiteDatabase db, String deviceId) {
		if (db == null)// 通过外部传入
			return;
		try {
			// Matches at most one row because deviceId is the primary key; no match is not an
			// error, and the returned count is ignored.
			db.delete("DeviceInfo", "deviceId=?", new String[] { deviceId });
		} catch (SQLiteException e) { // 捕捉程序错误
			e.printStackTrace();
			// Other SQLite errors are only printed.
			if (DatabaseHelper.isMissingTable(e)) createTable(db);
		}
	}

	/**
	 * Returns null for a null database or id, when no row matches, and after a failed query, which
	 * creates the table when it is missing. deviceId comes from the argument, not from the row.
	 */
	public static DeviceInfo loadDeviceInfo(SQLiteDatabase db, String deviceId) {// 按设备id读取设备信息
		DeviceInfo po = null;
		if (db == null)// 通过外部传入
			return null;
		if (deviceId == null) {
			return null;
		}
		String[] args = { deviceId };
		try {
			// Reads all columns; the primary key allows at most one row, so only the first is
			// used.
			Cursor c = db.query("DeviceInfo", null, "deviceId=?", args, null,
					null, null);
			if (c.moveToFirst()) {
				po = new DeviceInfo();
				po.deviceId = deviceId;
				// Columns are found by name, so the table's column order does not matter here.
				po.deviceName = c.getString(c.getColumnIndex("deviceName"));
				po.deviceAddress = c
						.getString(c.getColumnIndex("deviceAddress"));
				po.deviceModel = c.getString(c.getColumnIndex("deviceModel"));
				po.deviceTypeId = c.getString(c.getColumnIndex("deviceTypeId"));
				po.deviceProductDate = c.getString(c
						.getColumnIndex("deviceProductDate"));
				po.deviceQualityTime = c.getString(c
						.getColumnIndex("deviceQualityTime"));
				po.deviceLayingDate = c.getString(c
						.getColumnIndex("deviceLayingDate"));
				po.devicePortNumber = c.getString(c
						.getColumnIndex("devicePortNumber"));
				po.deviceBrand = c.getString(c.getColumnIndex("deviceBrand"));
				po.deviceVender = c.getString(c.getColumnIndex("deviceVender"));
				po.mainParam = c.getString(c.getColumnIndex("mainParam"));
				po.deviceRemark = c.getString(c.getColumnIndex("deviceRemark"));
				po.ipAddress = c.getString(c.getColumnIndex("ipAddress"));
			}
			c.close();
			return po;
		} catch (SQLiteException e) { // 捕捉程序错误
			e.printStackTrace();
			// A recreated table is empty, so the null returned below matches what a retry would
			// find.
			if (DatabaseHelper.isMissingTable(e)) createTable(db);
		}
		return null;
	}
}
