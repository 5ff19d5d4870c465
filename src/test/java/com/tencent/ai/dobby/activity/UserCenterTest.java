/*
 * Tests drive the user centre, the device detail screen and the settings screen under Robolectric
 * against a WupServerStandIn that each test starts fresh and tells, call by call, what to answer
 * or how to fail. A typical test signs in through LoginTestSupport, queues the device list, builds
 * the user centre and waits for its rows. It then clicks views and checks either the intents
 * recorded on the shadow application or the requests the server recorded. Every server answer must
 * be queued before the action that sends its call, because building an activity or clicking a view
 * is what sends the request.
 */
package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.AIDeviceInfo;
import SmartService.AIPushDeviceInfo;
import SmartService.AIPushDeviceInfoResp;
import SmartService.AIPushMapInfoReq;
import SmartService.AIPushMapInfoResp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.manager.SettingsManager;
import com.tencent.ai.dobby.widget.SettingItemView;
import com.tencent.ai.tvs.LoginTestSupport;
import com.tencent.ai.tvs.ui.TVSAssistActivity;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.wup.WupServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Started in setUp and stopped in tearDown, so each test has its own queued answers and its
     * own recorded requests.
     */
    private WupServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // This runs before every test, so whatever resetSingletons clears cannot carry over from
        // one test to the next, whatever order the tests run in.
        LoginTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the user centre with one bound speaker listed by the server. */
    private UserCenterActivity openUserCenter() throws Exception {
        // The single listed device: its strIdExtra, DSN and name are what the tests later find in
        // the row, in the detail intent and in the unbind request.
        AIPushDeviceInfo speaker = new AIPushDeviceInfo();
        speaker.strIdExtra = "TVSSpeaker";
        speaker.eIdType = 5;
        speaker.devInfo = new AIDeviceInfo();
        speaker.devInfo.strDeviceName = "GGMM_E2";
        speaker.devInfo.strDSN = "dsn-1";
        AIPushDeviceInfoResp devices = new AIPushDeviceInfoResp();
        devices.devInfoList = new ArrayList<>(Collections.singletonList(speaker));
        // Queued before the activity is built because setup sends getPushDeviceInfo; without this
        // answer the device area stays empty and the wait below never ends.
        server.answer("DobbyAcctMap", "getPushDeviceInfo", "response", devices);
        final UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        final LinearLayout deviceArea = center.findViewById(R.id.my_device_area);
        // The rows are added only after the server reply arrives, so returning any earlier would
        // hand callers an empty device area.
        LoginTestSupport.waitFor(() -> deviceArea.getChildCount() > 0);
        return center;
    }

    /**
     * Returns the next intent recorded on the shadow application, or null if the click started
     * nothing; a test then fails at getComponent.
     */
    private Intent clickAndGetStarted(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void userCentreShowsTheSignedInAccountAndOpensItsEntries() throws Exception {
        // Sign-in comes first, so the user centre shows that account's nickname, "Nick", which is
        // asserted below.
        LoginTestSupport.signInWithWeChat(server);
        UserCenterActivity center = openUserCenter();

        assertEquals("Nick", ((TextView) center.findViewById(R.id.user_nickname)).getText().toString());
        LinearLayout deviceArea = center.findViewById(R.id.my_device_area);
        // Row 0 is the one device queued in openUserCenter; the cast assumes the device area holds
        // only SettingItemView rows.
        SettingItemView row = (SettingItemView) deviceArea.getChildAt(0);
        assertEquals("GGMM_E2", ((TextView) row.findViewById(R.id.setting_second_text)).getText().toString());

        // Each click is followed at once by reading the next started intent, so intents are
        // consumed in click order and cannot be confused with one another.
        assertEquals(DingDangSettingActivity.class.getName(), clickAndGetStarted(center, R.id.setting_main).getComponent().getClassName());
        // A long click on the same entry opens a different screen from the short click above.
        center.findViewById(R.id.setting_main).performLongClick();
        assertEquals(SpeakerSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent help = clickAndGetStarted(center, R.id.helper);
        assertEquals(TMSWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").endsWith("/help.html"));
        Intent addDevice = clickAndGetStarted(center, R.id.add_device);
        assertEquals(ManualSelectingActivity.class.getName(), addDevice.getComponent().getClassName());
        // The add-device intent lists the names of the devices already bound; here that is only
        // the one row's name.
        assertEquals(Collections.singletonList("GGMM_E2"), addDevice.getStringArrayListExtra("my_devices"));
        Intent feedback = clickAndGetStarted(center, R.id.feed_back);
        assertEquals(TVSAssistActivity.class.getName(), feedback.getComponent().getClassName());
        // Unlike help, whose url is a top-level extra, the feedback url sits inside a bundle
        // extra.
        assertTrue(feedback.getBundleExtra("bundle").getString("url").contains("/feedback.html"));
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes the whole AIPushDeviceInfo as a serializable extra; checking the DSN
        // shows it is the listed device.
        assertEquals("dsn-1", ((AIPushDeviceInfo) detail.getSerializableExtra("device_detail_extra")).devInfo.strDSN);
    }

    @Test
    public void deviceDetailUnbindsTheSpeakerFromThePushSystem() throws Exception {
        LoginTestSupport.signInWithWeChat(server);
        UserCenterActivity center = openUserCenter();
        ((LinearLayout) center.findViewById(R.id.my_device_area)).getChildAt(0).performClick();
        // The detail screen is built from the exact intent the row produced, so it receives the
        // device extra.
        Intent opened = shadowOf(app).getNextStartedActivity();
        final DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, opened).setup().get();
        // Queued after the detail screen exists and before the click, since only the click sends
        // delPushMapInfo.
        server.answer("DobbyAcctMap", "delPushMapInfo", "response", new AIPushMapInfoResp());

        detail.findViewById(R.id.device_unbind).performClick();

        // A successful unbind shows only as the screen finishing; the reply is asynchronous, so
        // the test polls for it.
        LoginTestSupport.waitFor(detail::isFinishing);
        AIPushMapInfoReq sent = (AIPushMapInfoReq) server.lastRequest("DobbyAcctMap", "delPushMapInfo").get("request");
        // The request pairs the signed-in account id with the strIdExtra and DSN that
        // openUserCenter gave the device.
        assertEquals("open-1", sent.strAcctId);
        assertEquals("TVSSpeaker", sent.strIdExtra);
        assertEquals("dsn-1", sent.devInfo.strDSN);
    }

    @Test
    public void refusedUnbindKeepsTheDeviceScreenOpen() throws Exception {
        LoginTestSupport.signInWithWeChat(server);
        UserCenterActivity center = openUserCenter();
        ((LinearLayout) center.findViewById(R.id.my_device_area)).getChildAt(0).performClick();
        final DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        server.fail("DobbyAcctMap", "delPushMapInfo", 500);

        detail.findViewById(R.id.device_unbind).performClick();

        // Waits for any toast to appear, then checks that it carries the failure text and that the
        // screen stayed open.
        LoginTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.device_unbind_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void settingsScreenWritesWakeUpThroughSettingsManager() throws Exception {
        Activity settings = Robolectric.buildActivity(DingDangSettingActivity.class).setup().get();
        SettingItemView wakeUp = settings.findViewById(R.id.setting_wake_up);
        // Read first because earlier tests in the same process may have changed it, so the test
        // asserts a flip rather than a fixed value.
        boolean before = SettingsManager.getInstance().isDingdangRecognize();

        wakeUp.getSwitchView().performClick();

        assertEquals(!before, SettingsManager.getInstance().isDingdangRecognize());
        // The default passed in is before, so a missing key would fail this check; it passes only
        // if !before was really written.
        assertEquals(!before, SharedPrefs.getBoolean(app, SettingsManager.dingdangRecognizeKey, before));
        // Switched back: the wake-up setting lives on in the process for the tests after this one.
        wakeUp.getSwitchView().performClick();
        assertEquals(before, SettingsManager.getInstance().isDingdangRecognize());
    }
}
