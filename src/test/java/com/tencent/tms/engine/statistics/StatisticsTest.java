/*
 * With Wi-Fi reported as connected, GlobalStatManager.reportSnapshot must store one row under
 * SNAPSHOT_KEY in QCommonDbHelper's table 0. Starting QubeStatService with action 1 must then
 * report that row to UserAction and delete it. storedSnapshots counts the rows, and waitFor polls
 * until the count matches, running the main looper between checks.
 */
package com.tencent.tms.engine.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.beacon.event.UserAction;
import com.tencent.tms.db.QCommonDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The memory snapshot is stored in the statistics table, and the statistics service reports the
 * stored rows on Wi-Fi and removes them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static final String SNAPSHOT_KEY = "QLAUNCHER_WIFI_RECORD_496";

    private int storedSnapshots(Context context) {
        // Counts only rows whose stat_key is SNAPSHOT_KEY, so other statistics in the same table
        // do not change the result.
        Cursor cursor = QCommonDbHelper.getInstance(context).query(QCommonDbHelper.getTableUri(0), null,
                "stat_key = ?", new String[]{SNAPSHOT_KEY}, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private void waitFor(Context context, int expectedRows) throws InterruptedException {
        // Up to 200 tries 25 ms apart, about five seconds in all; the final assertEquals reports
        // the actual count if it never matched.
        for (int i = 0; i < 200 && storedSnapshots(context) != expectedRows; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedRows, storedSnapshots(context));
    }

    @Test
    public void snapshotIsStoredThenReportedOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the statistics start, so Wi-Fi is already connected when they check.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The first QIMEI look-up starts the statistics.
        UserStatAction.getQimei(app);
        assertTrue(GlobalStatManager.getInstance().reportSnapshot(app));
        waitFor(app, 1);

        // This intent, with extres_stat_action 1, is the one under which the stored row must be
        // reported and deleted; create and then startCommand(0, 1) run it as a started service
        // with start id 1.
        Intent report = new Intent(app, QubeStatService.class).putExtra("extres_stat_action", 1);
        Robolectric.buildService(QubeStatService.class, report).create().startCommand(0, 1);
        waitFor(app, 0);

        boolean reported = false;
        for (String event : UserAction.getReportedEvents()) {
            // Any event that starts with the key and holds "sDataValue=0:" counts, and the whole
            // list is printed in the failure message.
            reported |= event.startsWith(SNAPSHOT_KEY) && event.contains("sDataValue=0:");
        }
        assertTrue(UserAction.getReportedEvents().toString(), reported);
    }
}
