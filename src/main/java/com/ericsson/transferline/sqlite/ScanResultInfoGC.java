/*
 * Keeps scan records in a local SQLite table, each holding a code, a user, a project, a scan time
 * and an upload flag. An instance carries one row's values in public fields. Callers set the
 * database with setmSQLitedb before insert or update. Loading by user and project, and clearing
 * the table, are static and take the database directly.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ScanResultInfoGC {
	/**
	 * Values stored in isUpload; the column holds them as a plain int.
	 */
	public static final int ISUPLOAD_NO = 0;
	public static final int ISUPLOAD_YES = 1;
	public String code;
	public String username;
	public String scanTime;

	public int isUpload;
	public String projectId;

	private SQLiteDatabase mSQLitedb;

	public void setmSQLitedb(SQLiteDatabase mSQLitedb) {
		this.mSQLitedb = mSQLitedb;
	}

	/**
	 * Drops any existing table first, so calling this discards every stored scan row before
	 * recreating the empty schema.
	 */
	public static void CreatTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists ScanResultInfoGC");
		db.execSQL("create table if not exists ScanResultInfoGC("
				+ "projectId varchar(64) not null,"
				+ "code varchar(64) not null,"
				+ "username varchar(64) not null,"
				+ "isUpload int not null,"
				+ "scanTime varchar(64) not null);");
	}

	public void insertScanResultInfoGC(String projectId) {
		if (mSQLitedb == null)
			return;

		// The timestamp is taken at insert time and kept in the field, so a later update on the
		// same object can find this row again by code and scanTime.
		scanTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());

		ContentValues values = new ContentValues();
		values.put("projectId", projectId);
		values.put("code", code);
		values.put("username", username);
		values.put("scanTime", scanTime);
		values.put("isUpload", isUpload);
		mSQLitedb.insert("ScanResultInfoGC", null, values);
	}

	/**
	 * Rewrites isUpload for rows whose code and scanTime both equal this object's fields. scanTime
	 * must therefore come from insertScanResultInfoGC or from a load; if nothing matches, no row
	 * changes.
	 */
	public void updateScanResultInfoGC() {
		if (mSQLitedb == null || code == null)
			return;
		ContentValues values = new ContentValues();
		values.put("code", code);
		values.put("isUpload", isUpload);
		String[] wheres = { code, scanTime };
		mSQLitedb.update("ScanResultInfoGC", values, "code = ? and scanTime = ?",
				wheres);
	}

	public static Vector<ScanResultInfoGC> loadScanResultInfoGC(
			SQLiteDatabase mSQLitedb, String username, String projectId) {
		// Returns null when any argument is null, and an empty vector when no rows match.
		if (mSQLitedb == null || username == null || projectId == null)
			return null;
		Cursor cursor = mSQLitedb.query("ScanResultInfoGC", null,
				"username=? and projectId=?", new String[] { username,
						projectId }, null, null, null);
		Vector<ScanResultInfoGC> infos = new Vector<ScanResultInfoGC>();
		while (cursor.moveToNext()) {
			ScanResultInfoGC info = new ScanResultInfoGC();
			info.projectId = cursor.getString(cursor.getColumnIndex("projectId"));
			info.code = cursor.getString(cursor.getColumnIndex("code"));
			info.username = cursor.getString(cursor
					.getColumnIndex("username"));
			info.scanTime = cursor.getString(cursor
					.getColumnIndex("scanTime"));
			info.isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
			infos.add(info);
		}
		// The cursor is closed only after every row is copied, since the objects read from it
		// column by column.
		cursor.close();
		return infos;
	}

	public static void deleteDatas(SQLiteDatabase mSQLitedb) {
		final String SQL_DELETEALL = "delete from ScanResultInfoGC";
		mSQLitedb.execSQL(SQL_DELETEALL);
	}
}
