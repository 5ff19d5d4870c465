package com.tencent.tms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The common database of the statistics: table 0 holds the statistics waiting for upload, table 1
 * the operational ones. Rows are addressed by the table's Uri, as through a content provider.
 */
public class QCommonDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "qube_common.db";
    private static final int DATABASE_VERSION = 1;
    private static final String AUTHORITY = "com.tencent.tms.db.common";
    /**
     * Order matters: getTableUri's index picks from this array, 0 for the upload table and 1 for
     * the operational one.
     */
    private static final String[] TABLES = {"stat_table", "stat_opt_table"};

    private static QCommonDbHelper instance;

    public static synchronized QCommonDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new QCommonDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static Uri getTableUri(int tableIndex) {
        // Any other index throws ArrayIndexOutOfBoundsException.
        return Uri.parse("content://" + AUTHORITY + "/" + TABLES[tableIndex]);
    }

    private QCommonDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            // Both tables share one schema.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " stat_key TEXT, stat_value TEXT, stat_data_type TEXT, stat_module_version TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Only names from TABLES reach the SQL. The table comes from the Uri's last segment, so a row
     * Uri ending in an id, as insert returns, is rejected.
     */
    private static String tableOf(Uri uri) {
        String table = uri.getLastPathSegment();
        for (String known : TABLES) {
            if (known.equals(table)) {
                return known;
            }
        }
        throw new IllegalArgumentException("Unknown table " + uri);
    }

    public Uri insert(Uri uri, ContentValues values) {
        long id = getWritableDatabase().insert(tableOf(uri), null, values);
        // SQLite reports a failed insert as -1; that gives null instead of a row Uri.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having. The selection arguments bind to the '?' placeholders in
        // selection.
        return getReadableDatabase().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
    }
}
