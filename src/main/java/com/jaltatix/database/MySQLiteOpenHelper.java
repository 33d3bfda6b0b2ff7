/*
 * Creates the tab_message table for a new database and, when the version passed by DataBaseManager
 * rises, brings an older database up to the current columns and indexes. onUpgrade runs the same
 * steps whatever oldVersion is, in four try blocks, each logging its error and letting the next
 * block run.
 */
package com.jaltatix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltatix.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Columns read and written by DataBaseManager. id is the autoincrement key that voice trimming
	 * orders by, format defaults to 1, and the other integer columns default to 0.
	 */
	private static final String CREATE_MESSAGE = "create table tab_message"
			+ " (id INTEGER primary key autoincrement," + "otherId INTEGER default 0,"
			+ "myId INTEGER default 0," + "groupId INTEGER default 0,"
			+ "otherName TEXT default null," + "groupName TEXT default null,"
			+ "type INTEGER default 0," + "contentType INTEGER default 0,"
			+ "uriString TEXT default null," + "state INTEGER default 0," + "format INTEGER default 1,"
			+ "time TIMESTAMP," + "data BLOB," + "message TEXT default null)";

	public MySQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is new; the table then already has every column that
		// onUpgrade would add.
		db.execSQL(CREATE_MESSAGE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adding a column that already exists throws and ends the rest of this block. If
		// contentType is already present, the two updates below are skipped, so they run only in
		// the upgrade that adds the column. They mark rows without data as 1 and rows with data as
		// 2.
		try {
			String sql = "alter table tab_message add column contentType INTEGER default 0;";
			db.execSQL(sql);
			String sql2 = "update tab_message set contentType==1 where data is null and contentType=0";
			db.execSQL(sql2);
			String sql3 = "update tab_message set contentType==2 where data is not null and contentType=0";
			db.execSQL(sql3);
		} catch (Exception e) {
			Log.e("onUpgrade", e.getMessage());
		}
		// If uriString already exists, this block stops there and the state column is not added by
		// it.
		try {
			String sql = "alter table tab_message add column uriString TEXT default null;";
			db.execSQL(sql);
			String sql2 = "alter table tab_message add column state INTEGER default 0;";
			db.execSQL(sql2);
		} catch (Exception e) {
			Log.e("onUpgrade", e.getMessage());
		}
		try {
			String sql = "alter table tab_message add column format INTEGER default 1;";
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("onUpgrade", e.getMessage());
		}
		// Creating an index whose name already exists throws, so on a later upgrade this block
		// stops at the first index and logs the error.
		try {
			String sql = "CREATE INDEX otherId ON tab_message (otherId);";
			db.execSQL(sql);
			String sql2 = "CREATE INDEX groupId ON tab_message (groupId);";
			db.execSQL(sql2);
			String sql3 = "CREATE INDEX myId ON tab_message (myId);";
			db.execSQL(sql3);
			String sql4 = "CREATE INDEX contentType ON tab_message (contentType);";
			db.execSQL(sql4);
		} catch (Exception e) {
			Log.e("onUpgrade", e.getMessage());
		}
	}

}
