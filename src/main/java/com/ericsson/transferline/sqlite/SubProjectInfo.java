/*
 * Stores sub-project rows (seq, partionName, dates, manager, mobile and status) in a local SQLite
 * table grouped by projectId. Instances are plain row holders. insertSubProjectInfo writes one
 * object's public fields, loadSubProjectInfo rebuilds the objects for one project, and
 * deleteSubProjectInfo removes that project's rows. createTable drops and recreates the table,
 * discarding existing data.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public class SubProjectInfo {
	public String projectId;
	public String seq;
	public String partionName;
	public String startDate;
	public String endDate;
	public String manager;
	public String mobile;
	public String status;

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("Drop table if exists SubProjectInfo");
		db.execSQL("create table if not exists SubProjectInfo("
				+ "projectId varchar(20) not null,"
				+ "seq integer not null,"
				+ "partionName varchar(256) not null," + "startDate varchar(20),"
				+ "endDate varchar(20)," + "manager varchar(64),"
				+ "status varchar(20)," + "mobile varchar(20));");
	}

	public void insertSubProjectInfo(SQLiteDatabase mSQLitedb) {
		if (mSQLitedb == null)
			return;
		// Null fields go in as NULL. projectId, seq and partionName are not null columns, so if
		// one is missing, Android's insert returns -1 and adds no row.
		ContentValues values = new ContentValues();
		values.put("projectId", projectId);
		// seq is held as a String but the column is integer. SQLite's integer affinity stores
		// numeric text such as "3" as the integer 3, and the load reads it back as text.
		values.put("seq", seq);
		values.put("partionName", partionName);
		values.put("startDate", startDate);
		values.put("endDate", endDate);
		values.put("manager", manager);
		values.put("mobile", mobile);
		values.put("status", status);
		mSQLitedb.insert("SubProjectInfo", null, values);
	}

	public static Vector<SubProjectInfo> loadSubProjectInfo(
			SQLiteDatabase mSQLitedb, String projectId) {
		// Returns null for a null database or projectId; otherwise returns a vector, which is
		// empty when the project has no rows.
		if (mSQLitedb == null || projectId == null)
			return null;
		Cursor cursor = mSQLitedb.query("SubProjectInfo", null,
				"projectId=?", new String[] { projectId }, null, null,
				null);
		Vector<SubProjectInfo> infos = new Vector<SubProjectInfo>();
		// moveToFirst guards the do-while so an empty result skips the body instead of reading
		// from a cursor with no row.
		if (cursor.moveToFirst())
			do {
				SubProjectInfo info = new SubProjectInfo();
				info.projectId = cursor.getString(cursor.getColumnIndex("projectId"));
				info.seq = cursor.getString(cursor.getColumnIndex("seq"));
				info.partionName = cursor.getString(cursor
						.getColumnIndex("partionName"));
				info.startDate = cursor.getString(cursor
						.getColumnIndex("startDate"));
				info.endDate = cursor.getString(cursor
						.getColumnIndex("endDate"));
				info.manager = cursor.getString(cursor
						.getColumnIndex("manager"));
				info.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
				info.status = cursor.getString(cursor.getColumnIndex("status"));
				infos.add(info);
			} while (cursor.moveToNext());
		cursor.close();
		return infos;
	}

	public static void deleteSubProjectInfo(SQLiteDatabase mSQLitedb,
			String projectId) {
		if (mSQLitedb == null || projectId == null)
			return;
		// Removes every row of that project; an unknown projectId changes nothing.
		mSQLitedb.delete("SubProjectInfo", "projectId=?",
				new String[] { projectId });
	}
}
