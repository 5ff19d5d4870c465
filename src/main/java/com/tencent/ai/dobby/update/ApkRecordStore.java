/*
 * Stores update packages described by ApkInfo in the "apk" table that UpdateDBHelper creates, with
 * the download URL as the lookup key. insertRecord writes a full row with progress 0.
 * setDownloadComplete later sets progress to 100 on rows with the same URL, and hasRecord and
 * findRecordId look rows up by that URL. Each method opens its own UpdateDBHelper, so callers keep
 * no database state between calls.
 */
package com.tencent.ai.dobby.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dravebex.ApkInfo;

public class ApkRecordStore
{
    /**
     * Copies each ApkInfo field into its column, plus the local apkPath. Returns the new row id
     * from SQLiteDatabase.insert, which is -1 if the insert fails. Column names must match the
     * schema in UpdateDBHelper.onCreate, including the "discription" spelling.
     */
    public static long insertRecord(Context context, ApkInfo apkInfo, String apkPath) {
        UpdateDBHelper dbHelper = new UpdateDBHelper(context);
        ContentValues values = new ContentValues();
        values.put("packagename", apkInfo.packageName);
        values.put("channel", apkInfo.channel);
        values.put("title", apkInfo.title);
        values.put("versionname", apkInfo.versionName);
        values.put("versioncode", apkInfo.versionCode);
        values.put("filename", apkInfo.fileName);
        values.put("size", apkInfo.size);
        values.put("releasetime", apkInfo.releaseTime);
        values.put("md5", apkInfo.md5);
        values.put("downloadurl", apkInfo.downloadUrl);
        values.put("summary", apkInfo.summary);
        values.put("discription", apkInfo.description);
        values.put("force", apkInfo.force);
        values.put("lc", apkInfo.lc);
        values.put("lcid", apkInfo.lcid);
        values.put("minversioncode", apkInfo.minVersionCode);
        values.put("maxversioncode", apkInfo.maxVersionCode);
        values.put("minosversion", apkInfo.minOsVersion);
        values.put("maxosversion", apkInfo.maxOsVersion);
        values.put("apkpath", apkPath);
        // A new record starts at progress 0; setDownloadComplete raises it to 100.
        values.put("downloadprogress", 0);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.insert("apk", null, values);
    }

    /**
     * Returns true as soon as the cursor has any row whose downloadurl equals apkInfo.downloadUrl,
     * so several rows for one URL count the same as one.
     */
    public static boolean hasRecord(Context context, ApkInfo apkInfo) {
        UpdateDBHelper dbHelper = new UpdateDBHelper(context);
        Cursor cursor = null;

        String[] columns = new String[]{
            "downloadurl",
        };
        String selection = "downloadurl = ?";
        String[] selectionArgs = new String[]{apkInfo.downloadUrl};
        String sortOrder = "downloadurl DESC";

        try {
            cursor = dbHelper.getReadableDatabase().query("apk", columns, selection, selectionArgs, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // a failed lookup is reported as an existing record
            return true;
        }
        finally {
            // Runs on every exit, including the early return true, so the helper and cursor are
            // closed whether a row was found, none was, or the query threw.
            if (dbHelper != null) {
                dbHelper.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Sets downloadprogress to 100 on every row matching the download URL and returns how many
     * rows changed. A result of 0 means no row exists for that URL.
     */
    public static int setDownloadComplete(Context context, ApkInfo apkInfo) {
        UpdateDBHelper dbHelper = new UpdateDBHelper(context);
        ContentValues values = new ContentValues();
        values.put("downloadprogress", 100);

        String selection = "downloadurl = ?";
        String[] selectionArgs = new String[]{apkInfo.downloadUrl};

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update("apk", values, selection, selectionArgs);
        if (dbHelper != null) {
            dbHelper.close();
        }

        return count;
    }

    /**
     * Returns the _id of the first row matching the download URL, or -1 when there is no match or
     * the query throws. With several rows for one URL the sort on downloadurl cannot order them,
     * since they all share that value.
     */
    public static long findRecordId(Context context, ApkInfo apkInfo) {
        UpdateDBHelper dbHelper = new UpdateDBHelper(context);
        Cursor cursor = null;

        String[] columns = new String[]{
            "_id",
        };
        String selection = "downloadurl = ?";
        String[] selectionArgs = new String[]{apkInfo.downloadUrl};
        String sortOrder = "downloadurl DESC";

        try {
            cursor = dbHelper.getReadableDatabase().query("apk", columns, selection, selectionArgs, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    return id;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (dbHelper != null) {
                dbHelper.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;
    }
}
