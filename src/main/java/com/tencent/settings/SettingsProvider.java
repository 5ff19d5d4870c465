/*
 * Content provider for name/value settings kept in three tables, which answers reads from a
 * per-table in-memory cache and defers most writes to a background thread. query and insert update
 * the cache at once and queue a PendingWrite. The worker preloads the launcher and misc tables,
 * waits ten seconds, writes everything queued so far in one transaction, and then applies each
 * later write as it is taken from the queue. shutdown stops the worker and drains the queue on the
 * caller's thread, while bulkInsert writes straight to the database. The control keys
 * param_conflict_mode, param_need_notify and param_module travel inside ContentValues and are
 * removed before rows are inserted.
 */
package com.tencent.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 设置模块内容类
 */
public class SettingsProvider extends ContentProvider {

    /**
     * 待修改内容类
     */
    class PendingWrite {
        /**
         * Pairs a table name with the row to write; the values may still carry the control keys
         * that the write methods strip.
         */
        public PendingWrite(String table, ContentValues values) {
            this.table = table;
            this.values = values;
        }

        String table;
        ContentValues values;
    }

    /**
     * 设置改变行为的字符串
     */
    public static final String ACTION_SETTING_CHANGED = SettingsManager.AUTHORITY;

    /**
     * 设置数据库通用内容访问地址
     */
    public static final Uri CONTENT_URI = SettingsManager.CONTENT_URI;

    /**
     * 设置数据库读取线程的sleep时间
     */
    private static final int MIN_THREAD_SLEEP_TIME_FOR_DATABASE = 10 * 1000;
    /**
     * In batch transactions, the database yields to other users after about every twenty rows.
     */
    private static final int MIN_DATABASE_COMMIT_COUNT = 20;
    /**
     * 设置模块数据库管理类
     */
    private SettingsDBHelper dbHelper;
    /**
     * 设置数据库缓存
     */
    private final Map<String, Map<String, String>> valueCache = new HashMap<String, Map<String, String>>(32);

    /**
     * Shared between the caller threads that add writes and the worker that takes them; it is
     * created without a capacity bound, so add does not block.
     */
    private final BlockingQueue<PendingWrite> pendingWrites = new LinkedBlockingQueue<PendingWrite>();
    private final Thread workerThread = new Thread() {
        @Override
        public void run() {
            setName("SettingsProviderThread");
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // load from database
            loadFromDatabase();

            // 程序启动到真正写数据库中间sleep一段时间
            try {
                // During this delay, writes only accumulate in the queue while reads are served
                // from the cache.
                sleep(MIN_THREAD_SLEEP_TIME_FOR_DATABASE);

                // 先执行前面挂起的写入;随后进入无尽的等待;
                // 后续的处理采用挂起策略
                List<PendingWrite> batchList = new ArrayList<PendingWrite>();
                // Drains everything queued so far into one list, so the first flush is a single
                // transaction.
                if (!pendingWrites.isEmpty()) {
                    PendingWrite pendingWrite = pendingWrites.peek();
                    while (pendingWrite != null) {
                        batchList.add(pendingWrites.poll());
                        pendingWrite = pendingWrites.peek();
                    }
                }
                if (!batchList.isEmpty()) {
                    flushBatch(batchList);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt during the sleep ends the thread only if shutdown asked for it;
                // otherwise the queued writes are left to the loop below.
                if (shutdownRequested)
                    return;
            }

            for (;;) {
                try {
                    // take blocks until a write arrives, and each write is then applied on its
                    // own, outside any transaction.
                    applyPendingWrite(pendingWrites.take());
                } catch (InterruptedException e) {
                    if (shutdownRequested)
                        return;
                }
            }
        }
    };

    /**
     * Marked volatile because it is set on the caller's thread and read by the worker.
     */
    private volatile boolean shutdownRequested = false;

    @Override
    public boolean onCreate() {
        // The helper opens the database lazily, so the first open happens on the worker or on the
        // first query.
        dbHelper = new SettingsDBHelper(getContext());

        workerThread.start();

        return true;
    }

    @Override
    public void shutdown() {
        // The flag is set before the interrupt, so the worker sees it when it catches the
        // InterruptedException.
        shutdownRequested = true;
        workerThread.interrupt();

        // Writes still queued are applied here on the calling thread, one at a time.
        if (!pendingWrites.isEmpty()) {
            while (pendingWrites.peek() != null) {
                applyPendingWrite(pendingWrites.poll());
            }
        }

        super.shutdown();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        Cursor result = null;

        // The URI must carry exactly one path segment, which is the table name.
        List<String> paths = uri.getPathSegments();
        if (paths == null || paths.size() != 1)
            throw new IllegalArgumentException("uri is illegal");

        String table = paths.get(0);
		// operation_dump returns the rows of all three tables plus a module column, binding the
		// table names as parameters, and it skips the cache.
		if (TextUtils.equals("operation_dump", table)) {
			String sql = "SELECT ? AS module, name , value , need_backup FROM launcher UNION "
					+ "SELECT ? AS module, name , value , need_backup FROM yiya UNION "
					+ "SELECT ? AS module, name , value , need_backup FROM misc";
			result = dbHelper.getReadableDatabase().rawQuery(sql, new String[] {
					"launcher", "yiya", "misc" });
			return result;
		}

        if (!isKnownTable(table)) {
            throw new IllegalArgumentException("uri is illegal");
        }

        // The selection must be present but its text is not used; lookups always match the name
        // against the single selection argument.
        if (TextUtils.isEmpty(selection)) {
            throw new IllegalArgumentException("selection is empty");
        }

        String name = null;
        if (selectionArgs == null || selectionArgs.length != 1) {
            throw new IllegalArgumentException("selectionArgs is illegal");
        }

        name = selectionArgs[0];
        // A cache hit, including a cached empty string, returns a one-row MatrixCursor without
        // touching the database.
        result = getCachedCursor(table, name);

        if (result == null) {
            // 缓存里面没有读取到;从数据库读取
            result = dbHelper.getReadableDatabase().query(table, SettingsDBHelper.COLUMNS, "name = ?", new String[] { name }, null, null,
                    null);
            // On a database hit the value is cached, and the cursor is returned positioned on its
            // first row.
            if (result != null && result.moveToFirst()) {
                // 存储到缓存里面;前台模块再次需要可以直接从缓存里读取
                cacheValue(table, name, result.getString(1));
            } else {
                //没有数据则写入一个空值并且缓存起来
                ContentValues values = new ContentValues();
                // CONFLICT_IGNORE makes this placeholder leave alone any row with the same name
                // that exists when the worker writes it.
                values.put("param_conflict_mode", SQLiteDatabase.CONFLICT_IGNORE);
                values.put("name", name);
                values.put("value", "");

                pendingWrites.add(new PendingWrite(table, values));
                // Caching the empty value makes later queries for this name hit the cache instead
                // of the database.
                cacheValue(table, name, "");
           }
        }

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> paths = uri.getPathSegments();
        if (paths == null || paths.size() != 1)
            throw new IllegalArgumentException("uri is illegal");
        if (values == null || !values.containsKey("name")
                || !values.containsKey("value"))
            throw new IllegalArgumentException("values is illegal");

        String table = paths.get(0);
        if (!isKnownTable(table))
            throw new IllegalArgumentException("uri is illegal");
        String name = values.getAsString("name");
        String value = values.getAsString("value");
        // Optional; when true, a change broadcast is sent after the cache is updated.
        Boolean notify = values.getAsBoolean("param_need_notify");

        Uri result = null;
        // The row is queued and cached at once, so readers see the new value before the worker has
        // written it.
        if (pendingWrites.add(new PendingWrite(table, values))) {
            cacheValue(table, name, value);

            if (notify != null && notify) {
                Intent intent = new Intent(ACTION_SETTING_CHANGED);
                intent.putExtra("param_module", table);
                intent.putExtra("name", name);
                intent.putExtra("value", value);
                getContext().sendBroadcast(intent);
            }

            // Returns the given URI with the name appended, or null if the queue refused the
            // write.
            result = Uri.withAppendedPath(uri, name);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numValues = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int count = 0;
            for (int i = 0; i < values.length; i++) {
                ContentValues contentValues = values[i];
                // A row that lacks any of the three keys, or names an unknown table, aborts the
                // whole batch.
                if (!contentValues.containsKey("param_module")
                        || !contentValues.containsKey("name")
                        || !contentValues.containsKey("value"))
                    throw new IllegalArgumentException("values is illegal");

                String module = contentValues.getAsString("param_module");
                if (!isKnownTable(module))
                    throw new IllegalArgumentException("values is illegal");
                // param_module is removed so it is not inserted as a column.
                contentValues.remove("param_module");
                // The cache is updated before the row is written, and each row replaces any
                // existing row with the same name.
                cacheValue(module, contentValues.getAsString("name"), contentValues.getAsString("value"));
                db.insertWithOnConflict(module, null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);

                // count is checked before it is incremented, so the first yield follows the 21st
                // row and later ones follow every 20 rows.
                if (count >= MIN_DATABASE_COMMIT_COUNT) {
                    db.yieldIfContendedSafely();
                    count = 0;
                }
                ++count;
            }
            // Reached only when every row is inserted; on any exception the transaction rolls back
            // and 0 is returned, while values cached for earlier rows remain.
            numValues = values.length;
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try{
                db.endTransaction();
            } catch(Exception e){
            }
        }

        return numValues;
    }

    /**
     * query, insert and bulkInsert accept only these three names as tables.
     */
    private static boolean isKnownTable(String table) {
        return TextUtils.equals("launcher", table)
                || TextUtils.equals("yiya", table)
                || TextUtils.equals("misc", table);
    }

    private Cursor getCachedCursor(String module, String name) {
        Cursor result = null;
        synchronized (valueCache) {
            Map<String, String> items = valueCache.get(module);
            // Uses containsKey rather than a null check, so a name cached with an empty or null
            // value still counts as a hit.
            if (items != null && items.containsKey(name)) {

                MatrixCursor cursor = new MatrixCursor(SettingsDBHelper.COLUMNS);
                cursor.addRow(new Object[] { name, items.get(name) });
                result = cursor;
            }
        }
        return result;
    }

    private void cacheValue(String module, String key, String value){
        synchronized (valueCache) {
            // Each table's inner map is created on first use, and a later put replaces the old
            // value.
            Map<String, String> items = valueCache.get(module);
            if (items == null) {
                items = new LinkedHashMap<String, String>();
                valueCache.put(module, items);
            }
            items.put(key, value);
        }
    }

    private void loadFromDatabase() {
        // Only launcher and misc are preloaded; yiya values are cached as they are queried.
        String[] modules = new String[] { "launcher", "misc" };
        SQLiteDatabase db = openDatabaseWithRetry();

        // If every open attempt failed, nothing is preloaded and reads fall back to the database.
        if (db == null)
            return;

        for (String moduleName : modules) {
            Cursor cursor = null;
            try {
                String sql = "SELECT name , value FROM " + moduleName;
                cursor = db.rawQuery(sql, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Values already cached by query or insert are kept, so older stored
                        // values do not overwrite them; the loop stops early once shutdown is
                        // requested.
                        cacheIfAbsent(moduleName, cursor.getString(0), cursor.getString(1));
                    } while (!shutdownRequested && cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (shutdownRequested)
                    return;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    private void cacheIfAbsent(String module, String key, String value) {
        synchronized (valueCache) {
            Map<String, String> items = valueCache.get(module);
            if (items == null) {
                items = new LinkedHashMap<String, String>();
                valueCache.put(module, items);
            }

            if (!items.containsKey(key)) {
                items.put(key, value);
            }
        }
    }

    private void applyPendingWrite(PendingWrite item) {
        if (item == null)
            return;

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The control keys are removed from the queued values themselves; a missing conflict mode
        // means replace.
        Integer conflictMode = item.values.getAsInteger("param_conflict_mode");
        item.values.remove("param_conflict_mode");
        item.values.remove("param_need_notify");
        try {
            // A failed insert is dropped without a retry.
            db.insertWithOnConflict(item.table, null, item.values, conflictMode != null ? conflictMode : SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
        }
    }

    private void flushBatch(List<PendingWrite> pendingWrites) {
        if (pendingWrites == null || pendingWrites.isEmpty())
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean failed = false;
        db.beginTransaction();
        try {
            int count = 0;
            for (PendingWrite pendingWrite : pendingWrites) {
                // Works on a copy, so the original values keep param_conflict_mode for the
                // one-by-one retry below.
                ContentValues values = new ContentValues(pendingWrite.values);
                Integer conflictMode = values
                        .getAsInteger("param_conflict_mode");
                values.remove("param_conflict_mode");
                values.remove("param_need_notify");
                db.insertWithOnConflict(pendingWrite.table, null,
                        values,
                        conflictMode != null ? conflictMode
                                : SQLiteDatabase.CONFLICT_REPLACE);

                if (count >= MIN_DATABASE_COMMIT_COUNT) {
                    db.yieldIfContendedSafely();
                    count = 0;
                }
                ++count;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            failed = true;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
        // If any insert threw, the whole transaction was rolled back, so every write in the batch
        // is retried individually.
        if (failed) {
            for (PendingWrite pendingWrite : pendingWrites) {
                applyPendingWrite(pendingWrite);
            }
        }
    }

    private SQLiteDatabase openDatabaseWithRetry() {
        SQLiteDatabase db = null;
        boolean success = false;
        // Makes up to three attempts, 500 ms apart; an interrupt during the wait is printed and
        // the next attempt still runs, and the method returns null when all attempts fail.
        for (int i = 0; !success && i < 3; i++) {
            try {
                db = dbHelper.getReadableDatabase();
                success = true;
            } catch (Exception e) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
        return db;
    }
}
