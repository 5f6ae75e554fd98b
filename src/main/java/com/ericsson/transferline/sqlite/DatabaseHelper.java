/*
 * Opens or creates the transferlinedata.db database through SQLiteOpenHelper at schema version 6.
 * onCreate runs on first open and onUpgrade when the stored version is lower; both create the same
 * 19 tables by calling each class's createTable. Since CableInfo, ContactInfo and CableChangeLog
 * drop their table before creating it, an upgrade empties at least those tables. isMissingTable
 * lets the table classes decide when an SQLite error warrants rebuilding a table.
 */
package com.ericsson.transferline.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 创建数据表的类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "transferlinedata.db";
	/**
	 * Raising this makes existing databases run onUpgrade on next open; lowering it makes
	 * SQLiteOpenHelper's default onDowngrade throw.
	 */
	private static final int version  = 6;

	public DatabaseHelper(Context context){
		super(context,DB_NAME,null,version);
	}

	/**
	 * Called only when the database file has no schema yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.i("DatabaseHelper","=====DatabaseHelper === onCreate");
		createTable(db);
	}

	/**
	 * 创建表
	 * @param db
	 */
	public void createTable(SQLiteDatabase db){

		// onUpgrade repeats this list instead of calling createTable, so a new table must be added
		// in both places.
		UserInfo.createTable(db);
		OfflineUserInfo.createTable(db);
		ScanResultInfo.createTable(db);
		ProjectInfo.createTable(db);
		SubProjectInfo.createTable(db);
		UpdateInfo.createTable(db);
		PortInfo.createTable(db);
		ContactInfo.createTable(db);
		PortRelation.createTable(db);
		DeviceInfo.createTable(db);
		DeviceRelation.createTable(db);
		DeviceScan.createTable(db);
		CableInfo.createTable(db);
		TubeSeatInfo.createTable(db);
		ScanResultInfoGC.CreatTable(db);
		ScanDeviceResult.createTable(db);
		CableChangeLog.createTable(db);
		UnUploadDevice.createTable(db);
		AllProjectInfo.createTable(db);

	}

	/**
	 * 异常是否因为数据表不存在: 只有这时才应重建数据表, 其它错误(如数据库忙)不能清空已存数据
	 */
	public static boolean isMissingTable(Exception exception) {
		// String.valueOf turns a null message into "null", so a message-less exception gives
		// false; the match relies on SQLite's "no such table" error text.
		return String.valueOf(exception.getMessage()).contains("no such table");
	}

	/**
	 * Runs with the old and new versions when the stored version is below 6 and rebuilds every
	 * table, whatever the old version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		UserInfo.createTable(db);
		OfflineUserInfo.createTable(db);
		ScanResultInfo.createTable(db);
		ProjectInfo.createTable(db);
		SubProjectInfo.createTable(db);
		UpdateInfo.createTable(db);
		PortInfo.createTable(db);
		ContactInfo.createTable(db);
		PortRelation.createTable(db);
		DeviceInfo.createTable(db);
		DeviceRelation.createTable(db);
		DeviceScan.createTable(db);
		CableInfo.createTable(db);
		TubeSeatInfo.createTable(db);
		ScanResultInfoGC.CreatTable(db);
		ScanDeviceResult.createTable(db);
		CableChangeLog.createTable(db);
		UnUploadDevice.createTable(db);
		AllProjectInfo.createTable(db);
	}

}
