/*
 * Caches pipe slot records for projects in a local SQLite table keyed by id, with the cables value
 * held as one text column. Rows arrive singly through insertTubeSeatInfo, or in bulk through
 * insertTubeSeatInfosByStatement, which reuses one compiled statement inside a transaction.
 * loadTubeSeatInfo reads one slot back by id and projectId. deleteTubeSeatInfo empties the table,
 * or creates it when it is missing. The sixteen public String fields mirror the sixteen columns
 * one to one.
 */
package com.ericsson.transferline.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.List;

public class TubeSeatInfo {
	public String id;
	public String projectId;
	public String pipeslotId;
	public String pipeslotCode;
	public String pipeslotName;
	public String pipeslotLocation;
	public String length;
	public String lengthUnit;
	public String pipeslotColor;
	public String texture;
	public String maxCapacity;
	public String filledCables;
	public String mainParam;
	public String memo;
	public String layingDate;
	public String cables;

	/**
	 * Drops, then recreates, so existing slots are lost. Because id alone is the primary key, the
	 * table holds one row per id across all projects.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("Drop table if exists TubeSeatInfo");
		// SQLite does not enforce the varchar lengths, so a cables string longer than 2048
		// characters is still stored whole.
		db.execSQL("create table if not exists TubeSeatInfo("
				+ "id varchar(64) PRIMARY KEY not null, "
				+ "projectId varchar(64) not null , "
				+ "pipeslotId varchar(64) not null , "
				+ "pipeslotCode varchar(64)  , " + "pipeslotName varchar(64) , "
				+ "pipeslotLocation varchar(64) , "
				+ "length varchar(16) , "
				+ "lengthUnit varchar(16)  , "
				+ "pipeslotColor varchar(32) , " + "texture varchar(16) , "
				+ "maxCapacity varchar(16) , "
				+ "filledCables varchar(16)  , "
				+ "mainParam varchar(64)  , " + "memo varchar(64)  , "
				+ "layingDate varchar(32) ,"
				+ "cables varchar(2048) );");
	}

	public void insertTubeSeatInfo(SQLiteDatabase mSQLitedb) {
		if (mSQLitedb == null)
			return;
		// This is a plain insert. A duplicate id breaks the primary key, so Android's insert
		// returns -1 and the old row stays; the statement path below overwrites instead.
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("projectId", projectId);
		values.put("pipeslotId", pipeslotId);
		values.put("pipeslotCode", pipeslotCode);
		values.put("pipeslotName", pipeslotName);
		values.put("pipeslotLocation", pipeslotLocation);
		values.put("length", length);
		values.put("lengthUnit", lengthUnit);
		values.put("pipeslotColor", pipeslotColor);
		values.put("texture", texture);
		values.put("maxCapacity", maxCapacity);
		values.put("filledCables", filledCables);
		values.put("mainParam", mainParam);
		values.put("memo", memo);
		values.put("layingDate", layingDate);
		values.put("cables", cables);
		mSQLitedb.insert("TubeSeatInfo", null, values);
	}

	/**
	 * Writes the whole list in one transaction, which avoids a separate commit per row. OR REPLACE
	 * deletes any row with the same id and then inserts the new one, so sending a slot again
	 * replaces it. For example, two list entries with id "7" leave only the second. An empty list
	 * opens and commits an empty transaction.
	 */
	public static void insertTubeSeatInfosByStatement(List<TubeSeatInfo> infos,
			SQLiteDatabase db) {
		// The numbers after each column name are the bind indexes used in the loop, so adding a
		// column means adding a placeholder and shifting those indexes together.
		SQLiteStatement sqLiteStatement = db
				.compileStatement("insert OR REPLACE into TubeSeatInfo("
						+ "id,"// 1
						+ "projectId, " // 2
						+ "pipeslotId, "// 3
						+ "pipeslotCode, " // 4
						+ "pipeslotName, "// 5
						+ "pipeslotLocation, "// 6
						+ "length, "// 7
						+ "lengthUnit, " // 8
						+ "pipeslotColor, "// 9
						+ "texture, "// 10
						+ "maxCapacity, " // 11
						+ "filledCables, "// 12
						+ "mainParam, " // 13
						+ "memo, "// 14
						+ "layingDate, " // 15
						+ "cables) " // 16
						+ "values(?, ?,"
						+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		db.beginTransaction();
		try {
		for (TubeSeatInfo info : infos) {
			// A null field is bound as NULL, which the not null columns (id, projectId,
			// pipeslotId) reject. Bindings persist between rows, and each one is overwritten here
			// before executeInsert.
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 1, info.id);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 2, info.projectId);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 3, info.pipeslotId);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 4, info.pipeslotCode);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 5, info.pipeslotName);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 6, info.pipeslotLocation);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 7, info.length);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 8, info.lengthUnit);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 9, info.pipeslotColor);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 10, info.texture);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 11, info.maxCapacity);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 12, info.filledCables);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 13, info.mainParam);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 14, info.memo);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 15, info.layingDate);
			DatabaseUtils.bindObjectToProgram(sqLiteStatement, 16, info.cables);
			sqLiteStatement.executeInsert();
		}
		// This is reached only when every executeInsert succeeded. If one throws, endTransaction
		// in the finally block rolls back all rows of this call, and the statement is still
		// closed.
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			sqLiteStatement.close();
		}
	}

	public static TubeSeatInfo loadTubeSeatInfo(SQLiteDatabase mSQLitedb,
			String id, String projectId) {
		// An empty or null id returns null without querying; a query that finds no row also
		// returns null.
		if (mSQLitedb == null || TextUtils.isEmpty(id))
			return null;
		Cursor cursor = mSQLitedb.query("TubeSeatInfo", null,
				"id=? and projectId=?", new String[] { id, projectId }, null,
				null, null);
		TubeSeatInfo info = null;
		// Reads the first matching row. With id as the primary key, at most one row can match.
		if (cursor.moveToFirst()) {
			info = new TubeSeatInfo();
			// id is taken from the argument rather than the cursor; they are equal because the
			// query matched on it.
			info.id = id;
			info.projectId = cursor.getString(cursor.getColumnIndex("projectId"));
			info.pipeslotId = cursor
					.getString(cursor.getColumnIndex("pipeslotId"));
			info.pipeslotCode = cursor.getString(cursor
					.getColumnIndex("pipeslotCode"));
			info.pipeslotName = cursor.getString(cursor
					.getColumnIndex("pipeslotName"));
			info.pipeslotLocation = cursor.getString(cursor
					.getColumnIndex("pipeslotLocation"));
			info.length = cursor.getString(cursor.getColumnIndex("length"));
			info.pipeslotColor = cursor.getString(cursor
					.getColumnIndex("pipeslotColor"));
			// lengthUnit is read after pipeslotColor, out of column order. getColumnIndex looks
			// columns up by name, so the order of these reads does not matter.
			info.lengthUnit = cursor
					.getString(cursor.getColumnIndex("lengthUnit"));
			info.texture = cursor.getString(cursor.getColumnIndex("texture"));
			info.maxCapacity = cursor.getString(cursor
					.getColumnIndex("maxCapacity"));
			info.filledCables = cursor.getString(cursor
					.getColumnIndex("filledCables"));
			info.mainParam = cursor.getString(cursor.getColumnIndex("mainParam"));
			info.memo = cursor.getString(cursor.getColumnIndex("memo"));
			info.layingDate = cursor
					.getString(cursor.getColumnIndex("layingDate"));
			info.cables = cursor.getString(cursor.getColumnIndex("cables"));
		}
		// The cursor is closed whether or not a row was found, and the returned object holds
		// copies of the strings.
		cursor.close();
		return info;
	}

	public static void deleteTubeSeatInfo(SQLiteDatabase db) {
		if (db == null)
			return;
		// Clears all rows. If that fails because the table does not exist, the table is created
		// empty; any other error leaves the rows in place.
		try
		{
			db.delete("TubeSeatInfo", null, null);
		}
		catch(SQLiteException sqlException)
		{
			sqlException.printStackTrace();
			if (DatabaseHelper.isMissingTable(sqlException)) createTable(db);
		}
	}
}
