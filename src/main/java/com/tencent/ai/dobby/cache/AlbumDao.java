/*
 * Stores and reads photo records in the album_info table of the shared database from
 * DingDangDbHelper, reached through the application context from AppContext. insertPhoto writes
 * one row per call, hasPhoto and getPhoto look rows up by photo_id, and getPhotos returns every
 * row newest first. album_info has no key or unique constraint, so the same photo_id can be stored
 * twice unless callers check hasPhoto before inserting. In that case getPhoto returns the first
 * match the query yields.
 */
package com.tencent.ai.dobby.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ai.dobby.album.Photo;
import com.tencent.ai.voiceservice.log.AppContext;

import java.util.ArrayList;

/**
 * 相册照片信息的读写
 */

public class AlbumDao {

    /**
     * Coordinates are saved as text through toString, and only when latitude is non-null.
     * Longitude is read under the same check, so it must be present whenever latitude is. Nothing
     * is written if the helper yields no database.
     */
    public static void insertPhoto(Photo photo) {
        DingDangDbHelper dbHelper = DingDangDbHelper.getInstance(AppContext.getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("photo_id", photo.getId());
            values.put("file_path", photo.getPath());
            values.put("name", photo.getName());
            values.put("tag", photo.getTag());
            if (photo.getLatitude() != null) {
                values.put("latitude", photo.getLatitude().toString());
                values.put("longitude", photo.getLongtitude().toString());
            }
            values.put("address", photo.getAddress());
            values.put("date", photo.getDate());
            db.insert("album_info", null, values);
        }
    }

    /**
     * Returns true when at least one album_info row has this photo_id. The cursor is closed in
     * finally whether or not counting succeeds.
     */
    public static boolean hasPhoto(String photoId) {
        DingDangDbHelper dbHelper = DingDangDbHelper.getInstance(AppContext.getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("album_info", null, "photo_id=?", new String[]{photoId}, null, null, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static ArrayList<Photo> getPhotos() {
        ArrayList<Photo> photoList = new ArrayList<Photo>();
        DingDangDbHelper dbHelper = DingDangDbHelper.getInstance(AppContext.getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            return photoList;
        }
        // Sorting on date DESC puts the newest photo at index 0, so a row dated 200 comes before
        // one dated 100.
        Cursor cursor = db.query("album_info", null, null, null, null, null, "date" + " DESC");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only id, date, path, tag, name and address are read back; latitude and
                        // longitude stay at their Photo defaults.
                        Photo photo = new Photo();
                        photo.setId(cursor.getString(cursor.getColumnIndex("photo_id")));
                        photo.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                        photo.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
                        photo.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                        photo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        photo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                        photoList.add(photo);
                    }
                    while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // An exception while reading ends the loop and the photos built so far are returned.
            // An empty table yields an empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return photoList;
    }

    /**
     * Builds a Photo from the first row matching photoId, or returns null when no row matches or
     * reading fails.
     */
    public static Photo getPhoto(String photoId) {
        DingDangDbHelper dbHelper = DingDangDbHelper.getInstance(AppContext.getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("album_info", null, "photo_id=?", new String[]{photoId}, null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Photo photo = new Photo();
                photo.setId(cursor.getString(cursor.getColumnIndex("photo_id")));
                photo.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                photo.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
                photo.setName(cursor.getString(cursor.getColumnIndex("name")));
                photo.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                photo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                return photo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }


}
