/*
 * Opens the "update.db" SQLite database at version 1 and creates the single "apk" table that
 * ApkRecordStore reads and writes. The table is created only when the database is first opened.
 * onUpgrade is empty, so raising DATABASE_VERSION would leave an existing table as it is.
 */
package com.tencent.ai.dobby.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UpdateDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "update.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "apk";

    public UpdateDBHelper(Context context) {
        // A null cursor factory makes the platform use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the CREATE statement column by column. These names must match the keys
        // ApkRecordStore puts into ContentValues, or inserts and queries fail on an unknown
        // column. Declaring "_id INTEGER PRIMARY KEY" makes SQLite assign the row id that insert
        // returns and findRecordId reads back.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" ").append("(")
            .append("_id").append(" ").append("INTEGER PRIMARY KEY,")
            .append("packagename").append(" ").append("TEXT,")
            .append("channel").append(" ").append("TEXT,")
            .append("title").append(" ").append("TEXT,")
            .append("versionname").append(" ").append("TEXT,")
            .append("versioncode").append(" ").append("INTEGER,")
            .append("filename").append(" ").append("TEXT,")
            .append("size").append(" ").append("INTEGER,")
            .append("releasetime").append(" ").append("INTEGER,")
            .append("md5").append(" ").append("TEXT,")
            .append("downloadurl").append(" ").append("TEXT,")
            .append("summary").append(" ").append("TEXT,")
            .append("discription").append(" ").append("TEXT,")
            .append("force").append(" ").append("BOOLEAN,")
            .append("lc").append(" ").append("TEXT,")
            .append("lcid").append(" ").append("INTEGER,")
            .append("minversioncode").append(" ").append("INTEGER,")
            .append("maxversioncode").append(" ").append("INTEGER,")
            .append("minosversion").append(" ").append("TEXT,")
            .append("maxosversion").append(" ").append("TEXT,")
            .append("apkpath").append(" ").append("TEXT,")
            .append("downloadprogress").append(" ").append("INTEGER")
            .append(");");

        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
