/*
 * Maps projects to an SQLite table keyed by uuid and back. createTable drops and rebuilds the
 * table, insertProjectInfo writes a project by updating its row when projectIsNull finds one and
 * inserting otherwise, and getProjectInfo copies a row's columns into the instance it is called
 * on. Callers open and own the SQLiteDatabase; none of the methods closes it.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Every project the user may switch between, one row per project.
 */
public class AllProjectInfo {
	private String username;
	private String uuid;
	private String code;
	private String projectName;
	private String builder;
	private String constructor;
	private String manager;
	private String mobile;
	private String _version;
	private String lastUpdateTime;
	private String startDate;
	private String endDate;

	public AllProjectInfo() {
	}

	/**
	 * Drops the table first, so each call deletes every stored project; call it only when the
	 * table should start empty.
	 */
	public static void createTable(SQLiteDatabase db) {
		String sql = "Drop table if exists AllProjectInfo";
		db.execSQL(sql);
		// SQLite does not enforce the varchar lengths, so longer strings are stored whole; uuid is
		// the only key and cannot be null.
		sql = "create table if not exists AllProjectInfo("
				+ "uuid varchar(64) PRIMARY KEY not null," + "username varchar(20),"
				+ "code varchar(64)," + "projectName varchar(128)," + "builder varchar(128),"
				+ "constructor varchar(128)," + "manager varchar(64)," + "mobile varchar(20),"
				+ "_version varchar(20)," + "lastUpdateTime varchar(20),"
				+ "startDate varchar(20)," + "endDate varchar(20)" + ");";
		db.execSQL(sql);
	}

	public static void insertProjectInfo(SQLiteDatabase db, AllProjectInfo info) {
		// Does nothing for a null database, project or uuid, since uuid is the key the row is
		// matched by.
		if ((db == null) || (info == null) || (info.uuid == null))
			return;
		ContentValues values = new ContentValues();
		values.put("uuid", info.uuid);
		// Null fields are written as SQL NULL, so updating an existing row with a partly filled
		// object clears the columns left null.
		values.put("username", info.username);
		values.put("code", info.code);
		values.put("projectName", info.projectName);
		values.put("builder", info.builder);
		values.put("constructor", info.constructor);
		values.put("manager", info.manager);
		values.put("mobile", info.mobile);
		values.put("_version", info._version);
		// There is no setter for lastUpdateTime, so the passed object holds a value here only
		// after getProjectInfo has filled it.
		values.put("lastUpdateTime", info.lastUpdateTime);
		values.put("startDate", info.startDate);
		values.put("endDate", info.endDate);
		// Example: if uuid "p1" already has a row, projectIsNull returns true and that row is
		// updated in place; otherwise a new row is inserted.
		if (projectIsNull(db, info.uuid)) {
			db.update("AllProjectInfo", values, "uuid=?", new String[] { info.uuid });
		} else {
			db.insert("AllProjectInfo", null, values);
		}
	}

	/**
	 * True when the project's row exists, as ProjectInfo.projectIsNull reads it.
	 */
	public static boolean projectIsNull(SQLiteDatabase db, String projectId) {
		// Null arguments count as no row.
		if ((db == null) || (projectId == null))
			return false;
		Cursor cursor = db.query("AllProjectInfo", null, "uuid=?", new String[] { projectId },
				null, null, null);
		// moveToNext is true when at least one row matches; the cursor is closed before returning.
		boolean result = cursor.moveToNext();
		cursor.close();
		return result;
	}

	/**
	 * Fills this object from the project's row and returns it, or null when there is none.
	 */
	public AllProjectInfo getProjectInfo(SQLiteDatabase db, String projectId) {
		// Null arguments return null without touching this object's fields.
		if ((db == null) || (projectId == null))
			return null;
		Cursor cursor = db.query("AllProjectInfo", null, "uuid=?", new String[] { projectId },
				null, null, null);
		AllProjectInfo result = null;
		// Only the first matching row is read; when none matches, the fields keep their previous
		// values and null is returned.
		if (cursor.moveToNext()) {
			username = cursor.getString(cursor.getColumnIndex("username"));
			uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			code = cursor.getString(cursor.getColumnIndex("code"));
			projectName = cursor.getString(cursor.getColumnIndex("projectName"));
			builder = cursor.getString(cursor.getColumnIndex("builder"));
			constructor = cursor.getString(cursor.getColumnIndex("constructor"));
			manager = cursor.getString(cursor.getColumnIndex("manager"));
			mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			_version = cursor.getString(cursor.getColumnIndex("_version"));
			lastUpdateTime = cursor.getString(cursor.getColumnIndex("lastUpdateTime"));
			startDate = cursor.getString(cursor.getColumnIndex("startDate"));
			endDate = cursor.getString(cursor.getColumnIndex("endDate"));
			result = this;
		}
		cursor.close();
		return result;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getBuilder() {
		return builder;
	}

	public void setBuilder(String builder) {
		this.builder = builder;
	}

	public String getConstructor() {
		return constructor;
	}

	public void setConstructor(String constructor) {
		this.constructor = constructor;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String get_version() {
		return _version;
	}

	public void set_version(String _version) {
		this._version = _version;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
