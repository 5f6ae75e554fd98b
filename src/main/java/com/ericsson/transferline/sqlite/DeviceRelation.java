/*
 * Records which device is bound to which port of a base device, per user and project, in the
 * DeviceRelation table, and turns a scanned code into the list of devices around it. One static
 * database handle is shared by all instances and by the static loader, so setMdb or the
 * one-argument constructor must run before either load method. loadDevicesByCode finds the base
 * device for a code, collects the devices related to it in the same project, and reads each one's
 * details through DeviceInfo. Writes append rows; a delete removes all of a user's rows.
 */
package com.ericsson.transferline.sqlite;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DeviceRelation {

	private static final String TAG = "DeviceRelation";
	public String username;
	/** 绑定设备ID */
	public String deviceId;
	/** 绑定设备名称 */
	public String deviceName;
	/** 基础设备ID */
	public String baseDeviceId;
	/** 上联层级 */
	public String upLevel;
	/** 端口ID */
	public String portId;
	/** 端口名称 */
	public String portName;
	/** ip地址 */
	public String ipAddress;
	/** 端口地址 */
	public String address;
	/** 项目ID */
	public String projectId;
	/** 项目名称 */
	public String projectName;
	/**
	 * Static, so assigning it through either constructor or the setter changes the handle for
	 * every instance and for the static methods.
	 */
	public static SQLiteDatabase mdb;

	public static SQLiteDatabase getMdb() {
		return mdb;
	}

	public static void setMdb(SQLiteDatabase mdb) {
		DeviceRelation.mdb = mdb;
	}

	public DeviceRelation() {
	}

	/**
	 * Sets the shared static handle, not a per-object one.
	 */
	public DeviceRelation(SQLiteDatabase db) { // 构造函数，生成对象时就带有数据库对象
		mdb = db;
	}

	public void createTable() {
		createTable(mdb);
	}

	/**
	 * Drops the old table first, so each call discards all relations. There is no primary key, so
	 * identical rows can coexist; only baseDeviceId may be NULL.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("Drop table if exists DeviceRelation");
		db.execSQL("create table if not exists DeviceRelation("
				+ "username varchar(64) not null , " + "deviceId varchar(64) not null,"
				+ "deviceName varchar(64) not null ," + "baseDeviceId varchar(64)  ,"
				+ "upLevel  varchar(4) not null," + "portId  varchar(64) not null,"
				+ "portName varchar(64) not null," + "ipAddress  varchar(64) not null,"
				+ "address varchar(64) not null," + "projectId varchar(64) not null,"
				+ "projectName varchar(64) not null" + ")");
	}

	/**
	 * Appends without clearing old rows, so loading the same list twice stores each relation
	 * twice. bindString rejects null, so every field must be set except baseDeviceId, which is
	 * stored as NULL when unset.
	 */
	public static void insertDeviceRelationsByStatement(List<DeviceRelation> objects,
			SQLiteDatabase db) {
		Log.i(TAG, "" + objects.size());
		// Positions 8 and 9 are address then ipAddress, following this column list rather than the
		// table's declared order.
		String sql = "insert into"
				+ " DeviceRelation(username,  deviceId,deviceName,baseDeviceId,upLevel,portId,portName,address,ipAddress,projectId,projectName)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?)";
		SQLiteStatement statement = null;
		statement = db.compileStatement(sql);
		// All rows commit together; an exception from any bind or insert skips
		// setTransactionSuccessful and rolls back the whole list.
		db.beginTransaction();
		try {
			for (DeviceRelation po : objects) {
				statement.bindString(1, po.username);
				statement.bindString(2, po.deviceId);
				statement.bindString(3, po.deviceName);
				DatabaseUtils.bindObjectToProgram(statement, 4, po.baseDeviceId);
				statement.bindString(5, po.upLevel);
				statement.bindString(6, po.portId);
				statement.bindString(7, po.portName);
				statement.bindString(8, po.address);
				statement.bindString(9, po.ipAddress);
				statement.bindString(10, po.projectId);
				statement.bindString(11, po.projectName);
				statement.executeInsert();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			statement.close();
		}
	}

	/**
	 * Removes every relation of that user across all projects.
	 */
	public static void deleteDeviceRelation(SQLiteDatabase db, String username) {
		if (db == null)// 通过外部传入
			return;
		try {
			db.delete("DeviceRelation", "username=?", new String[] { username });
		} catch (SQLiteException e) { // 捕捉程序错误
			e.printStackTrace();
			if (DatabaseHelper.isMissingTable(e)) createTable(db);
		}
	}

	/**
	 * Returns null when either argument is null, and an empty list when nothing matches or the
	 * first query fails; only the first matching row is used. Example: if the code maps to base
	 * device B and user u has relations D1 and D2 under B in project p1, the ids become [B, D1,
	 * D2] and three entries come back. An id with no DeviceInfo row adds a null entry.
	 */
	public List<DeviceInfo> loadDevicesByCode(String _code, String _username) {
		List<DeviceInfo> listPo = new ArrayList<DeviceInfo>();
		List<String> listDeviceIds = new ArrayList<String>();
		if (_code == null || _username == null)
			return null;
		String[] args = { _code, _username };
		try {
			// DeviceRelation has no code column: the code names a device in DeviceScan.
			Cursor c = mdb.query("DeviceRelation", null,
					"baseDeviceId=(select deviceId from DeviceScan where code=?) and username=?", args, null,
					null, null);
			if (c.moveToFirst()) {
				// Writes this object's own baseDeviceId field as a side effect.
				baseDeviceId = c.getString(c.getColumnIndex("baseDeviceId"));
				listDeviceIds.add(baseDeviceId);
				// The row matched on baseDeviceId and projectId is declared not null, so neither
				// argument is null and the returned list is not null.
				List<DeviceRelation> pl = loadParentRelationList(baseDeviceId,
						c.getString(c.getColumnIndex("projectId")));
				for (DeviceRelation p : pl) {
					listDeviceIds.add(p.deviceId);
				}
				// The base device comes first, then each related device in query order; a device
				// listed twice in the relations is loaded twice.
				for (String id : listDeviceIds) {
					DeviceInfo pdi = DeviceInfo.loadDeviceInfo(mdb, id);
					listPo.add(pdi);
				}
				Log.i("loadDevicesByCode", "=====loadPortRelation === OK: parentRelation:"
						+ pl.toString() + " _code:" + _code + " _username:" + _username + " ");
			}
			c.close();
			return listPo;
		} catch (SQLiteException e) { // 捕捉程序错误
			e.printStackTrace();
			if (DatabaseHelper.isMissingTable(e)) createTable(mdb);
		}
		return listPo;
	}

	/**
	 * Returns every relation whose baseDeviceId is devId in that project, for all users, or null
	 * when either argument is null. upLevel is not read and stays null in the results.
	 */
	public static List<DeviceRelation> loadParentRelationList(String devId, String projectId) {
		List<DeviceRelation> list = new ArrayList<DeviceRelation>();
		if (devId == null || projectId == null) {
			return null;
		}
		String[] args = { devId, projectId };
		try {
			Cursor c = mdb.query("DeviceRelation", null, "baseDeviceId=? and projectId=?",
					args, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					DeviceRelation po = new DeviceRelation();
					po.username = c.getString(c.getColumnIndex("username"));
					po.deviceId = c.getString(c.getColumnIndex("deviceId"));
					po.baseDeviceId = c.getString(c.getColumnIndex("baseDeviceId"));
					po.deviceName = c.getString(c.getColumnIndex("deviceName"));
					po.portId = c.getString(c.getColumnIndex("portId"));
					po.portName = c.getString(c.getColumnIndex("portName"));
					po.address = c.getString(c.getColumnIndex("address"));
					po.ipAddress = c.getString(c.getColumnIndex("ipAddress"));
					po.projectId = c.getString(c.getColumnIndex("projectId"));
					po.projectName = c.getString(c.getColumnIndex("projectName"));
					list.add(po);
				}
			}
			c.close();
			return list;
		} catch (SQLiteException e) { // 捕捉程序错误
			e.printStackTrace();
			if (DatabaseHelper.isMissingTable(e)) createTable(mdb);
		}
		return list;
	}
}
