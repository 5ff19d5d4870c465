/*
 * Opens settings.db at version 2, which holds three tables of the same shape: a unique name, a
 * text value and a need_backup flag that defaults to 0. Creation runs in one transaction that also
 * calls the static listener when one is set. Upgrading from version 1 adds need_backup to any
 * table that lacks it, and a downgrade leaves the schema unchanged.
 */
package com.tencent.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.common.db.util.ColumnChecker;

/**
 * 设置数据库类
 */
public class SettingsDBHelper extends SQLiteOpenHelper {

    /**
     * 数据库字段
     */
    public static final String[] COLUMNS = new String[] { "name", "value" };

    private static final String DATABASE_NAME = "settings.db";
    private static final int DATABASE_VERSION = 2;

    /**
     * 数据库创建监听类
     */
    private static DatabaseCreatedListener upgradeListener;

    public SettingsDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS launcher (name TEXT NOT NULL UNIQUE,value TEXT,need_backup INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE IF NOT EXISTS yiya (name TEXT NOT NULL UNIQUE,value TEXT,need_backup INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE IF NOT EXISTS misc (name TEXT NOT NULL UNIQUE,value TEXT,need_backup INTEGER DEFAULT 0);");

            // The listener runs inside the same transaction, so its writes commit or roll back
            // together with the tables.
            if (upgradeListener != null) {
                upgradeListener.onDatabaseCreated(db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // On failure the stack trace is printed and the transaction ends without being marked
            // successful, which rolls back every table.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 增加数据库备份字段
        if (oldVersion < 2) {
            // The column check keeps the ALTER from failing on a table that already has
            // need_backup.
            if(!ColumnChecker.hasColumn(db, "launcher", "need_backup")){
                db.execSQL("ALTER TABLE launcher ADD COLUMN need_backup INTEGER  DEFAULT 0;");
            }
            if(!ColumnChecker.hasColumn(db, "yiya", "need_backup")){
                db.execSQL("ALTER TABLE yiya ADD COLUMN need_backup INTEGER  DEFAULT 0;");
            }
            if(!ColumnChecker.hasColumn(db, "misc", "need_backup")){
                db.execSQL("ALTER TABLE misc ADD COLUMN need_backup INTEGER  DEFAULT 0;");
            }
        }
    }

    /**
     * This empty body replaces SQLiteOpenHelper's default, which throws on downgrade, so a newer
     * database still opens.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 数据库创建监听接口
     */
    public interface DatabaseCreatedListener {
        void onDatabaseCreated(SQLiteDatabase db);
    }
}
