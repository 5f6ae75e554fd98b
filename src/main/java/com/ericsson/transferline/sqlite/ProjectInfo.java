/*
 * Keeps the project details for a user in the ProjectInfo table, where username is the primary
 * key. insertProjectInfo writes the public fields for a given user, updating that user's row or
 * else clearing the table before inserting. loadProjectInfo returns a new instance built from the
 * row, updatetProjectInfo rewrites the row keyed on the username field, and projectIsNull reports
 * whether a row exists. Every method except createTable returns quietly when the database is null.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ProjectInfo {
	public String username;
	public String uuid;
	public String code;
	public String projectName;
	public String builder;
	public String constructor;
	public String manager;
	public String mobile;
	public String _version;
	public String lastUpdateTime;
	public String status;
	public String startDate;
	public String endDate;

	public ProjectInfo() {
	}

	public static void createTable(SQLiteDatabase db) {
		String sql = "Drop table if exists ProjectInfo";
		db.execSQL(sql);
		// uuid, code, projectName and builder may not be null, so an insert without any of them is
		// rejected.
		sql = "create table if not exists ProjectInfo("
				+ "username varchar(20) PRIMARY KEY not null,"
				+ "uuid varchar(64)  not null," + "code varchar(64) not null,"
				+ "projectName varchar(128) not null ,"
				+ "builder varchar(128) not null ," + "constructor varchar(128),"
				+ "manager varchar(64)," + "mobile varchar(20)," + "_version varchar(20)," + "lastUpdateTime varchar(20)," + "status varchar(20),"
				+ "startDate varchar(20)," + "endDate varchar(20)" + ");";
		db.execSQL(sql);
	}

	public void insertProjectInfo(SQLiteDatabase db, String user) {
		if (db == null) {
			return;
		}

		ContentValues values = new ContentValues();
		// The key comes from the user argument, not from the username field.
		values.put("username", user);
		values.put("uuid", uuid);
		values.put("code", code);
		values.put("projectName", projectName);
		values.put("builder", builder);
		values.put("constructor", constructor);
		values.put("manager", manager);
		values.put("mobile", mobile);
		values.put("_version", _version);
		values.put("lastUpdateTime", lastUpdateTime);
		values.put("status", status);
		values.put("startDate", startDate);
		values.put("endDate", endDate);
		Cursor cursor = db.query("ProjectInfo", null, "username=?", new String[] { user }, null, null,
				null);
		// If this user already has a row it is updated in place. If not, the table is emptied
		// first, so saving for a new user drops every other user's project and leaves only this
		// one.
		if (cursor.moveToNext()) {
			db.update("ProjectInfo", values, "username=?", new String[] { user });
		} else {
			db.delete("ProjectInfo", null, null);
			db.insert("ProjectInfo", null, values);
		}
		cursor.close();

	}

	public void deleteInfo(SQLiteDatabase db) {
		if (db == null)
			return;
		// Deletes the rows of every user, not just this instance's.
		db.delete("ProjectInfo", null, null);

		return;
	}

	public ProjectInfo loadProjectInfo(SQLiteDatabase db, String username) {
		if ((db == null) || (username == null))
			return null;
		Cursor cursor = db.query("ProjectInfo", null, "username=?", new String[] { username },
				null, null, null);
		ProjectInfo projectInfo = null;
		if (cursor.moveToNext()) {
			projectInfo = new ProjectInfo();
			projectInfo.username = cursor.getString(cursor.getColumnIndex("username"));
			projectInfo.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			projectInfo.code = cursor.getString(cursor.getColumnIndex("code"));
			projectInfo.projectName = cursor.getString(cursor.getColumnIndex("projectName"));
			projectInfo.builder = cursor.getString(cursor.getColumnIndex("builder"));
			projectInfo.constructor = cursor.getString(cursor.getColumnIndex("constructor"));
			projectInfo.manager = cursor.getString(cursor.getColumnIndex("manager"));
			projectInfo.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			projectInfo._version = cursor.getString(cursor.getColumnIndex("_version"));
			projectInfo.lastUpdateTime = cursor.getString(cursor.getColumnIndex("lastUpdateTime"));
			projectInfo.status = cursor.getString(cursor.getColumnIndex("status"));
			projectInfo.startDate = cursor.getString(cursor.getColumnIndex("startDate"));
			projectInfo.endDate = cursor.getString(cursor.getColumnIndex("endDate"));
		}
		cursor.close();
		return projectInfo;
	}

	public void updatetProjectInfo(SQLiteDatabase db) {
		// The username field selects the row and is not itself in the values, so the key never
		// changes; when no row has that username the update changes nothing.
		if ((db == null) || (username == null))
			return;
		ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put("code", code);
		values.put("projectName", projectName);
		values.put("builder", builder);
		values.put("constructor", constructor);
		values.put("manager", manager);
		values.put("mobile", mobile);
		values.put("_version", _version);
		values.put("lastUpdateTime", lastUpdateTime);
		values.put("status", status);
		values.put("startDate", startDate);
		values.put("endDate", endDate);
		db.update("ProjectInfo", values, "username=?", new String[] { username });
		return;
	}

	public boolean projectIsNull(SQLiteDatabase db, String username) {
		if ((db == null) || (username == null))
			return false;
		Cursor cursor = db.query("ProjectInfo", null, "username=?", new String[] { username },
				null, null, null);
		boolean result = false;
		// Returns true when a row exists for the user. It returns false when there is no row or
		// when the database or username is null.
		if (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		return result;
	}
}
