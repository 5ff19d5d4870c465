/*
 * Singleton SQLiteOpenHelper for a version 2 database whose one table stores scene calendar
 * reminders. onCreate and the upgrade to version 2 run the same IF NOT EXISTS statement, so the
 * table exists whether the database is new or older. A downgrade drops the table and recreates it,
 * losing its rows.
 */
package com.tencent.voice.service.layer.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DobbyDatabaseHelper extends SQLiteOpenHelper {
	private static volatile DobbyDatabaseHelper instance = null;
	public static DobbyDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DobbyDatabaseHelper.class) {
				if (instance == null) {
					instance = new DobbyDatabaseHelper(context, "dobby.db", null, 2);
				}
			}
		}
		return instance;
	}


	public static final String CREATE_TABLE_SCENE_SCHEDULE = "CREATE TABLE IF NOT EXISTS scene_calender_reminders (" +
			"id INTEGER PRIMARY KEY," +
			"lStart INTEGER NOT NULL DEFAULT 0," +
			"lEnd INTEGER NOT NULL DEFAULT 0," +
			"lUpdate INTEGER NOT NULL DEFAULT 0," +
			"lAttime INTEGER NOT NULL DEFAULT 0," +
			"eRepeatType INTEGER NOT NULL DEFAULT 0," +
			"sbroaddata TEXT," +
			"sNote TEXT" +
			");";


	private DobbyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = CREATE_TABLE_SCENE_SCHEDULE;
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade that lands on version 2 creates the table; any other target version
		// changes nothing.
		if (newVersion == 2) {
			String sql = CREATE_TABLE_SCENE_SCHEDULE;
			db.execSQL(sql);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop comes first so that onCreate rebuilds the table empty with the current columns.
		dropTable(db);
		onCreate(db);
	}

	private void dropTable(SQLiteDatabase db) {
		//app的降级只会执行onDowngrade，不会执行onUpgrade。保证数据一定要更新
		db.execSQL("DROP TABLE IF EXISTS scene_calender_reminders");
	}


}
