/*
 * Runs the app's add-device screens end to end under Robolectric, against a speaker object and a
 * WUP server object that setUp starts fresh for each test. Each step clicks a view, takes the
 * intent the current screen started and opens that screen with it, so a wrong hop fails at once.
 * Network joins are faked through the WifiManager shadow and a state broadcast. Waits run the main
 * looper and sleep so background work can post back. The tests cover a speaker reached on its open
 * hotspot, one offered by the launcher, a wrong Wi-Fi password, a hotspot speaker given the
 * network and token, and a Bluetooth headset that connects or fails.
 */
package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.AIDeviceInfo;
import SmartService.AIPushDeviceInfo;
import SmartService.AIPushDeviceInfoResp;
import SmartService.AIPushMapInfoReq;
import SmartService.AIPushMapInfoResp;
import SmartService.GeneralMsgItem;
import SmartService.GetGeneralMsgResponse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.manager.DeviceInfo;
import com.tencent.ai.dobby.manager.DingdangDeviceManager;
import com.tencent.ai.dobby.permission.RetryDialog;
import com.tencent.ai.dobby.permission.TipDialog;
import com.tencent.ai.dobby.widget.DeviceViewPager;
import com.tencent.ai.dobby.widget.ScanWifiDialog;
import com.tencent.ai.tvs.LoginWupManager;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvsdevice.DeviceApplication;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.CommandManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.speaker.SpeakerStandIn;
import standin.wup.WupServerStandIn;

/** Adding a speaker: the setup screens from the device choice to the bound speaker, and the device manager. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {
    /**
     * Records what the app sent it: joinedSsid and tokenCommand in the hotspot flows,
     * provisionedSsid, provisionedPsk and provisionedClientId in the other. The assertions below
     * expect null for any of these that was never sent.
     */
    private SpeakerStandIn speaker;
    /**
     * Answers a servant and method pair with a canned response; lastRequest gives the recorded
     * parameters of the latest matching call, or null if none came.
     */
    private WupServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The cast in tearDown relies on this application being a DeviceApplication.
        app = RuntimeEnvironment.getApplication();
        // The identifiers come back in the assertions: "GGMM_5A3F" is the hotspot name in the
        // scans, "product-42" the expected product ID, and "uuid:speaker-7" or "dsn-9" the
        // expected strDSN depending on the flow. The speaker joins "Home net" only with "s3cret",
        // so the test that types "secret" sees no join.
        speaker = SpeakerStandIn.start("GGMM_5A3F", "uuid:speaker-7", "product-42", "dsn-9")
                .accessPoint("Home net", "6", "WPA2PSK", "AES", "s3cret");
        server = WupServerStandIn.start();
        // Every successful binding ends with setPushMapInfoEx, so an empty reply is registered
        // before any test runs.
        server.answer("DobbyAcctMap", "setPushMapInfoEx", "response", new AIPushMapInfoResp());
        // Singletons made by earlier tests hold their applications.
        ReflectionHelpers.setStaticField(DingdangDeviceManager.class, "instance", null);
        // Cleared for the same reason, so the getInstance call below builds them for this test's
        // application.
        ReflectionHelpers.setStaticField(TvsLoginManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LoginWupManager.class, "mInstance", null);
        // These static collections outlive a test in the same JVM; left full, an earlier test's
        // devices would show up in this test's search list.
        DeviceApplication.uuidList.clear();
        DeviceApplication.devicesMap.clear();
        // commit writes synchronously, so the token lookup below already sees these values.
        // "access-1" is asserted later as the token handed to the speaker.
        app.getSharedPreferences("tokendata", 0).edit().putString("wx_accesstoken", "access-1")
                .putString("wx_refreshtoken", "refresh-1").putString("wx_openid", "open-1")
                .putString("wx_appid", "wx-app").putString("wx_qbid", "tvs-1").commit();
        // Creates the login singleton for this application and checks the WX token just stored;
        // the return value is not used.
        TvsLoginManager.getInstance("wx-app", "qq-app", app).hasToken(ELoginPlatform.WX, app);
    }

    @After
    public void tearDown() throws Exception {
        ((DeviceApplication) app).stopSearchDevices();
        server.stop();
        speaker.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20 second real-time limit, so a flow that never reaches its state fails with "timed
        // out" instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-looper work that background threads have posted; the sleep gives those
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the target class first makes a wrong navigation fail here. setup() takes the
        // screen through create, start and resume.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(Activity activity, int list, int position) {
        ListView listView = activity.findViewById(list);
        // Asks the adapter for a fresh row (null convertView), so rows can be clicked without
        // laying the list out.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static Intent next(Activity activity) {
        // Consumes the recorded intent: a second call returns the next one started, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ScanResult network(String ssid, String capabilities) {
        // Only the SSID and capabilities vary. "[ESS]" alone marks an open network, and a
        // "[WPA2-PSK-CCMP]" entry a secured one; BSSID, -40 dBm and 2412 MHz are fixed.
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", capabilities, -40, 2412);
    }

    /** The phone's radio reports that it joined ssid. */
    private void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Setting the connection info lets code that polls WifiManager see the join, while the
        // broadcast reaches receivers.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo joined = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Android reports SSIDs wrapped in double quotes, so the extra info carries "\"Home net\""
        // rather than the bare name.
        shadowOf(joined).setExtraInfo("\"" + ssid + "\"");
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, joined));
        // Delivers the broadcast to registered receivers before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user picks a device family on the add-device screen; the search lists what it finds. */
    private DeviceSearchActivity search(ManualSelectingActivity choice, int family) throws Exception {
        // family is the row position on the add-device list; the tests use 1, 2 and 3.
        row(choice, R.id.support_device_list, family).performClick();
        DeviceSearchTipsActivity tips = open(DeviceSearchTipsActivity.class, next(choice));
        tips.findViewById(R.id.next_btn).performClick();
        DeviceSearchActivity search = open(DeviceSearchActivity.class, next(tips));
        ListView found = search.findViewById(R.id.wifi_listview);
        // Returns once the search lists at least one device; callers assert the exact count.
        waitFor(() -> found.getAdapter().getCount() > 0);
        return search;
    }

    @Test
    public void openUnboundSpeakerIsChosenJoinedToTheHomeNetworkAndBound() throws Exception {
        // Only GGMM_5A3F may end up listed: GGMM_B2 is named below as already bound, GGMM_C3 is
        // secured, and Home net and INGENIC_D4 lack the GGMM_ prefix.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                network("GGMM_5A3F", "[ESS]"), network("GGMM_B2", "[ESS]"), network("GGMM_C3", "[WPA2-PSK-CCMP][ESS]"),
                network("Home net", "[WPA2-PSK-CCMP][ESS]"), network("INGENIC_D4", "[ESS]")));
        // Opened from the user centre, which names the speakers already bound.
        ManualSelectingActivity choice = Robolectric.buildActivity(ManualSelectingActivity.class, new Intent(app, ManualSelectingActivity.class)
                .putStringArrayListExtra("my_devices", new ArrayList<>(Arrays.asList("GGMM_B2")))).setup().get();
        DeviceSearchActivity search = search(choice, 1);
        ListView found = search.findViewById(R.id.wifi_listview);
        // One row proves the bound, secured and unrelated networks were all filtered out.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("GGMM_5A3F", ((DeviceInfo) found.getAdapter().getItem(0)).ssid);
        // The add button inside the row, not the row itself, moves on to network configuration.
        row(search, R.id.wifi_listview, 0).findViewById(R.id.addBtn).performClick();

        NetworkConfigureActivity configure = open(NetworkConfigureActivity.class, next(search));
        // On another network the setup waits for the speaker's hotspot.
        join("Home net");
        // networkChosen moves the phone onto the speaker's hotspot before continuing.
        WifiPasswordActivity password = networkChosen(configure);
        View connect = password.findViewById(R.id.connect_btn);
        EditText input = password.findViewById(R.id.wifi_password);
        // Typing and then clearing checks that the connect button disables again on empty text,
        // not only before the first input.
        input.setText("s3cret");
        input.setText("");
        assertFalse(connect.isEnabled());
        input.setText("s3cret");
        // checkedPerformClick fails the test if the button is disabled, so this also proves typing
        // enabled it again.
        shadowOf(connect).checkedPerformClick();
        // The speaker only joins with the right password, so this shows the app passed on what was
        // typed.
        waitFor(() -> "Home net".equals(speaker.joinedSsid));

        BindingActivity binding = open(BindingActivity.class, next(password));
        // The phone comes back to the home network after the speaker has left its hotspot for it.
        join("Home net");
        View done = binding.findViewById(R.id.done_btn);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        // tokenCommand is the JSON the app sent the speaker; its access_token must be the one
        // stored in setUp.
        assertEquals("access-1", new JSONObject(speaker.tokenCommand).getString("access_token"));
        // The request object sits under the "request" key of the recorded parameters.
        AIPushMapInfoReq bound = (AIPushMapInfoReq) server.lastRequest("DobbyAcctMap", "setPushMapInfoEx").get("request");
        assertEquals("product-42", bound.devInfo.strProductID);
        // In this open-hotspot flow strDSN carries the speaker's uuid; the hotspot provisioning
        // test below expects "dsn-9" instead.
        assertEquals("uuid:speaker-7", bound.devInfo.strDSN);

        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done must close both the binding screen and the add-device screen that began the flow.
        assertTrue(binding.isFinishing() && choice.isFinishing());
    }

    /** On the speaker's network setup screen: the phone joins its hotspot, the home network is chosen. */
    private WifiPasswordActivity networkChosen(NetworkConfigureActivity configure) throws Exception {
        View proceed = configure.findViewById(R.id.continue_btn);
        // The continue button stays disabled while the phone is on another network.
        assertFalse(proceed.isEnabled());
        // Joining the speaker's hotspot enables the button, which checkedPerformClick then
        // verifies.
        join("GGMM_5A3F");
        shadowOf(proceed).checkedPerformClick();

        NetworkListActivity networks = open(NetworkListActivity.class, next(configure));
        ListView aps = networks.findViewById(R.id.network_listview);
        // The adapter may still be null while the access-point list loads; exactly one entry is
        // expected, the home network the speaker sees.
        waitFor(() -> aps.getAdapter() != null && aps.getAdapter().getCount() == 1);
        row(networks, R.id.network_listview, 0).performClick();
        return open(WifiPasswordActivity.class, next(networks));
    }

    /** The launcher starts with the speaker's hotspot and a bound speaker's in the scan; its dialog offers the new one. */
    private WifiPasswordActivity passwordAskedFromTheLauncher(String typed) throws Exception {
        // The account already owns GGMM_0001, so the launcher's dialog must leave it out.
        AIPushDeviceInfo owned = new AIPushDeviceInfo();
        owned.devInfo = new AIDeviceInfo();
        owned.devInfo.strDeviceName = "GGMM_0001";
        AIPushDeviceInfoResp list = new AIPushDeviceInfoResp();
        list.devInfoList = new ArrayList<>(Arrays.asList(owned));
        server.answer("DobbyAcctMap", "getPushDeviceInfo", "response", list);
        // Both hotspots are in range; the assertions below expect a single offer, GGMM_5A3F.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                network("GGMM_0001", "[ESS]"), network("GGMM_5A3F", "[ESS]")));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        DingDangMainActivity main = Robolectric.buildActivity(DingDangMainActivity.class, launcher).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScanWifiDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(1, offer.<DeviceViewPager>findViewById(R.id.scanViewPager).getAdapter().getCount());
        assertEquals("GGMM_5A3F", offer.<TextView>findViewById(R.id.scan_item_ssid_name).getText().toString());
        offer.findViewById(R.id.scan_item_button).performClick();
        // Tapping the offer must also dismiss the dialog.
        assertFalse(offer.isShowing());

        // The launcher, not a search screen, started network configuration here.
        WifiPasswordActivity password = networkChosen(open(NetworkConfigureActivity.class, next(main)));
        password.<EditText>findViewById(R.id.wifi_password).setText(typed);
        // A plain click, so the same path serves both the right and the wrong password.
        password.findViewById(R.id.connect_btn).performClick();
        return password;
    }

    @Test
    public void speakerOfferedOnTheLauncherIsBoundWithTheRightPassword() throws Exception {
        BindingActivity binding = open(BindingActivity.class, next(passwordAskedFromTheLauncher("s3cret")));
        join("Home net");
        View done = binding.findViewById(R.id.done_btn);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("Home net", speaker.joinedSsid);
        AIPushMapInfoReq bound = (AIPushMapInfoReq) server.lastRequest("DobbyAcctMap", "setPushMapInfoEx").get("request");
        // The bound device's name must be the hotspot the launcher offered.
        assertEquals("GGMM_5A3F", bound.devInfo.strDeviceName);
    }

    @Test
    public void aWrongWifiPasswordDoesNotEndInABoundSpeaker() throws Exception {
        BindingActivity binding = open(BindingActivity.class, next(passwordAskedFromTheLauncher("secret")));
        join("Home net");
        // The speaker stays off the home network: the binding screen waits until its time runs out.
        for (int second = 0; second < 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        // After the wait runs out a tip dialog is left showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        // With the wrong password nothing reached the speaker and no binding request reached the
        // server.
        assertNull(speaker.joinedSsid);
        assertNull(speaker.tokenCommand);
        assertNull(server.lastRequest("DobbyAcctMap", "setPushMapInfoEx"));
        assertFalse(binding.findViewById(R.id.done_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void hotspotSpeakerIsGivenTheHomeNetworkAndTokenThenBound() throws Exception {
        // Only INGENIC_01 and the home network are in range; the phone is already on the home
        // network when setup starts.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                network("INGENIC_01", "[ESS]"), network("Home net", "[WPA2-PSK-CCMP][ESS]")));
        join("Home net");
        // Opened without "my_devices", so no device counts as already bound.
        ManualSelectingActivity choice = Robolectric.buildActivity(ManualSelectingActivity.class).setup().get();
        DeviceSearchActivity search = search(choice, 2);
        row(search, R.id.wifi_listview, 0).findViewById(R.id.addBtn).performClick();
        NetworkConfigureActivity configure = open(NetworkConfigureActivity.class, next(search));
        // Unlike networkChosen, continue must already be enabled while the phone is on the home
        // network.
        shadowOf(configure.<View>findViewById(R.id.continue_btn)).checkedPerformClick();

        // The phone's networks are listed once the user allows what the screen asks for.
        NetworkListActivity networks = open(NetworkListActivity.class, next(configure));
        // The screen asks for permissions before listing networks.
        ShadowActivity.PermissionsRequest asked = shadowOf(networks).getLastRequestedPermission();
        // A new int array holds zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // counts as granted.
        networks.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ListView homes = networks.findViewById(R.id.network_listview);
        waitFor(() -> homes.getAdapter().getCount() == 1);
        // Goes through the list's item-click listener, unlike the adapter-built rows clicked
        // elsewhere.
        homes.performItemClick(null, 0, 0);
        WifiPasswordActivity password = open(WifiPasswordActivity.class, next(networks));
        password.<EditText>findViewById(R.id.wifi_password).setText("s3cret");
        shadowOf(password.<View>findViewById(R.id.connect_btn)).checkedPerformClick();

        BindingActivity binding = open(BindingActivity.class, next(password));
        long end = System.currentTimeMillis() + 20000;
        // The phone rejoins the speaker's hotspot each simulated second until the speaker has the
        // client ID or 20 real seconds pass; on timeout the loop just ends and the assertions
        // below fail.
        while (speaker.provisionedClientId == null && System.currentTimeMillis() < end) {
            join("INGENIC_01");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertEquals("Home net", speaker.provisionedSsid);
        assertEquals("s3cret", speaker.provisionedPsk);
        // The client ID is comma-separated, and its fourth field (index 3) must be the stored
        // access token.
        assertEquals("access-1", speaker.provisionedClientId.split(",")[3]);

        join("Home net");
        // Three seconds of looper time let delayed steps of the binding screen run after the
        // rejoin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View done = binding.findViewById(R.id.done_btn);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        AIPushMapInfoReq bound = (AIPushMapInfoReq) server.lastRequest("DobbyAcctMap", "setPushMapInfoEx").get("request");
        assertEquals("product-42", bound.devInfo.strProductID);
        // In this flow strDSN must be the speaker's "dsn-9", not its uuid.
        assertEquals("dsn-9", bound.devInfo.strDSN);
    }

    /** The whitelisted headset is found on the headset search and the user taps connect on its row. */
    private DeviceSearchActivity headsetTapped(BluetoothDevice headset) throws Exception {
        GetGeneralMsgResponse whitelist = new GetGeneralMsgResponse();
        // The whitelist entry's MAC address matches the headset the tests pass in, so the search
        // accepts it.
        whitelist.msgVec = new ArrayList<>(Arrays.asList(new GeneralMsgItem("1", "{\"vecWhitelistItem\":[{\"strBrand\":\"Dingdang\","
                + "\"strImageUrl\":\"\",\"strMacAddr\":\"00:11:22:33:AA:BB\",\"strModel\":\"H1\",\"strVersion\":\"1\",\"iWhitelist\":1}]}")));
        server.answer("AppLogicServer", "getGeneralMsg", "response", whitelist);
        // Location permission is granted before the search starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ManualSelectingActivity choice = Robolectric.buildActivity(ManualSelectingActivity.class).setup().get();
        row(choice, R.id.support_device_list, 3).performClick();
        DeviceSearchTipsActivity tips = open(DeviceSearchTipsActivity.class, next(choice));
        tips.findViewById(R.id.next_btn).performClick();
        DeviceSearchActivity search = open(DeviceSearchActivity.class, next(tips));
        // The headset is found through the system broadcast, not through the Wi-Fi scan.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        ListView found = search.findViewById(R.id.wifi_listview);
        // Exactly one row: the whitelisted headset.
        waitFor(() -> found.getAdapter().getCount() == 1);
        row(search, R.id.wifi_listview, 0).findViewById(R.id.addBtn).performClick();
        return search;
    }

    @Test
    public void whitelistedHeadsetIsFoundConnectedAndShownConnected() throws Exception {
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");
        DeviceSearchActivity search = headsetTapped(headset);

        // The headset connects; the voice layer opens its pipe, as BluetoothScoManager does on that
        // broadcast (its receiver belongs to the first test's application).
        ReflectionHelpers.setField(headset.createRfcommSocketToServiceRecord(CommandManager.SPP_UUID), "mDevice", headset);
        BluetoothPipe.getInstance().startConnect(headset);
        // peek leaves the intent in place, so next() below still gets it.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        DeviceConnectedActivity connected = open(DeviceConnectedActivity.class, next(search));
        connected.findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done must close both the search and the connected screen.
        assertTrue(search.isFinishing() && connected.isFinishing());
        // The pipe singleton is closed so its socket does not leak into later tests.
        BluetoothPipe.getInstance().closeSocket();
    }

    @Test
    public void headsetWhosePipeFailsIsOfferedARetry() throws Exception {
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");
        headsetTapped(headset);
        // The headset refuses the pipe: its socket is closed before the voice layer connects.
        headset.createRfcommSocketToServiceRecord(CommandManager.SPP_UUID).close();
        BluetoothPipe.getInstance().startConnect(headset);
        // The failed connect must end in a retry dialog that is still showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RetryDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
