/*
 * Checks the automatic update flow end to end. setUp starts the server, turns the auto-update
 * preference on and builds the main activity. Each test then scripts the checkUpdate answer and
 * makes SettingsManager load again, so that a new check is sent. The dialog or toast that follows
 * is posted asynchronously, so waitFor keeps running main-looper tasks until the expected one
 * shows.
 */
package com.tencent.ai.dobby.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.dobby.manager.SettingsManager;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravebex.ApkInfo;
import dravebex.CheckUpdateResp;
import dravebex.DravebexResult;
import standin.wup.WupServerStandIn;

/**
 * With automatic update on, loading the settings asks DravebexBusinessServer.checkUpdate; a newer
 * version is offered in the update dialog, whose download button opens the download dialog; no
 * newer version is told in a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WupServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
        // The flag is written before the activity is built, so every later settings load reads it
        // as on.
        SharedPrefs.putBoolean(app, SettingsManager.autoUpdateKey, true);
        Robolectric.buildActivity(DingDangMainActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks up to 500 times, running pending main-looper tasks and sleeping 20 ms between checks,
     * so it waits about 10 seconds at most. The final assertTrue fails the test if the condition
     * still does not hold by then.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Loads the settings afresh, as the first use in the process does. */
    private void loadSettings(int code, ApkInfo apkInfo) throws Exception {
        // The answer is scripted before the reset, so the request made by the fresh getInstance
        // already finds it.
        server.answer("DravebexBusinessServer", "checkUpdate", "resp", new CheckUpdateResp(new DravebexResult(code, ""), apkInfo));
        // Clearing the private static instance makes getInstance build and load a new
        // SettingsManager. Without this, the one made during activity setup would be returned
        // unchanged.
        Field instance = SettingsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingsManager.getInstance();
    }

    @Test
    public void newerVersionIsOfferedAndDownloadOpens() throws Exception {
        ApkInfo apk = new ApkInfo();
        apk.versionCode = 1000;
        apk.versionName = "9.0";
        apk.description = "Faster wake-up";
        apk.downloadUrl = "http://127.0.0.1:9/dingdang.apk";
        // Result code 0 comes with this ApkInfo, and its description is the text the dialog's
        // update_discription view must show.
        loadSettings(0, apk);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateInfoDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Faster wake-up", ((TextView) offer.findViewById(R.id.update_discription)).getText().toString());
        assertNotNull(server.lastRequest("DravebexBusinessServer", "checkUpdate").get("req"));

        offer.findViewById(R.id.downloadBtn).performClick();
        // Asserted straight after the click, so the download dialog must be opened synchronously
        // and no waitFor is needed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
    }

    @Test
    public void noNewerVersionIsToldInToast() throws Exception {
        // Code 204 with no ApkInfo is the answer that must end in the no_update toast.
        loadSettings(204, null);

        waitFor(() -> app.getString(R.string.no_update).equals(ShadowToast.getTextOfLatestToast()));
    }
}
