/*
 * Checks that a SettingsStore table and SettingsProvider work on the same rows. A value set
 * through the store must be visible through the content resolver, and a row inserted through the
 * resolver must be read by the store, table by table.
 */
package com.tencent.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static String read(ContentResolver resolver, String table, String name) {
        // Each table is addressed as a path segment under CONTENT_URI, and rows are matched by
        // their name column.
        Cursor cursor = resolver.query(Uri.withAppendedPath(SettingsManager.CONTENT_URI, table), null, "name = ?",
                new String[] { name }, null);
        try {
            // Column 1 is taken as the value; a null cursor or no matching row gives null, and the
            // cursor is closed on every path.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(1) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Test
    public void settingsAreWrittenAndReadThroughTheManagerAndTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.tencent.ai.dobby.settings.SettingsProvider", SettingsManager.AUTHORITY);
        SettingsStore store = new SettingsStore(context);

        // No row exists yet, so the default true comes back.
        assertTrue(store.miscTable.getBoolean("autoUpdate", true));
        store.miscTable.setBoolean("autoUpdate", false);
        assertFalse(store.miscTable.getBoolean("autoUpdate", true));
        // The boolean false is stored as the string "0" in the misc table.
        assertEquals("0", read(context.getContentResolver(), "misc", "autoUpdate"));

        ContentValues values = new ContentValues();
        values.put("name", "voiceEngine");
        values.put("value", "1");
        context.getContentResolver().insert(Uri.withAppendedPath(SettingsManager.CONTENT_URI, "launcher"), values);
        assertTrue(store.launcherTable.getBoolean("voiceEngine", false));
        // yiyaTable is a separate table, so the row inserted into launcher is not seen there and
        // the default false comes back.
        assertFalse(store.yiyaTable.getBoolean("voiceEngine", false));
    }
}
