/*
 * Opens alarm.db through a private SQLiteOpenHelper, which creates the alarm table on first use,
 * and reads alarms that are still due into AlarmItem objects. open must run before queryAlarms,
 * because the query uses the database field that open sets and close clears.
 */
package com.tencent.ai.dobby.main.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminder alarms kept in the "alarm" table of alarm.db; ClockService reads the ones still to
 * ring.
 */
public class AlarmDao {

    private static final String DATABASE_NAME = "alarm.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ALARM = "alarm";

    private final AlarmDbHelper helper;
    private SQLiteDatabase database;

    public AlarmDao(Context context) {
        helper = new AlarmDbHelper(context);
    }

    public void open() {
        // The first call creates the file and runs onCreate, which builds the table.
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
        // After close, queryAlarms needs a new open call.
        database = null;
    }

    /**
     * The alarms whose time is after now, earliest first.
     */
    public List<AlarmItem> queryAlarms(Long now) {
        List<AlarmItem> items = new ArrayList<AlarmItem>();
        // Strict greater-than drops an alarm whose time equals now. For example, with now=1000 and
        // rows at 1000, 1500 and 1200, the result is 1200 and then 1500, because of the time
        // ordering.
        Cursor cursor = database.query(TABLE_ALARM, new String[]{"_id", "title", "content", "time"},
                "time > ?", new String[]{String.valueOf(now)}, null, null, "time");
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: _id, title, content, time.
                items.add(new AlarmItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3)));
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            cursor.close();
        }
        return items;
    }

    private static class AlarmDbHelper extends SQLiteOpenHelper {

        AlarmDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ALARM
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
