package com.tencent.common.db.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Schema checks for database upgrades, and cursor closing.
 */
public class ColumnChecker {

    public static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            // Limit "0" reads the column names without fetching any rows.
            cursor = db.query(table, null, null, null, null, null, null, "0");
            return cursor.getColumnIndex(column) >= 0;
        } catch (Exception e) {
            // A missing table or any other query failure counts as no column.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Closes a cursor that may be null.
     */
    public static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
