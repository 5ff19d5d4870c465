/*
 * Runs DeviceProvisioner over the soft-AP channel against a local speaker that hosts the hotspot
 * SSID and records what it is given. provision starts the flow with callbacks that store the
 * result code and the device parameters. awaitResult then either keeps broadcasting that the phone
 * joined the hotspot or only advances the main looper's clock, until a result arrives or 15 real
 * seconds pass. The assertions compare the callback's PID and DSN and the speaker's recorded SSID,
 * PSK and client id with the values passed in.
 */
package com.tencent.ai.tvsdevice.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.tencent.ai.tvsdevice.callback.PairFormatter;
import com.tencent.ai.tvsdevice.callback.StateCallback;
import com.tencent.ai.tvsdevice.comm.softAp.SoftApChannel;
import com.tencent.ai.tvsdevice.info.NetworkConfigInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.speaker.SpeakerStandIn;

/** Soft-AP setup: the phone joins the speaker's hotspot and hands it the home network and a client id. */
@RunWith(RobolectricTestRunner.class)
public class SoftApProvisioningTest {
    private SpeakerStandIn speaker;
    /**
     * Null until the result callback runs; awaitResult polls it from the test thread, which is why
     * both fields are atomic references.
     */
    private final AtomicReference<Integer> result = new AtomicReference<>();
    private final AtomicReference<HashMap<String, String>> device = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // The SSID must equal info.ssid in provision, and PID-3 and DSN-77 are the values the
        // result and the client id are checked against.
        speaker = SpeakerStandIn.start("INGENIC_01", "uuid:speaker-8", "PID-3", "DSN-77");
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    private void provision() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkConfigInfo info = new NetworkConfigInfo();
        // ssid names the hotspot to join, while configSsid and configPsk are the home network the
        // speaker should receive.
        info.ssid = "INGENIC_01";
        info.configSsid = "Home net";
        info.configPsk = "s3cret";
        new DeviceProvisioner().startProvisioning(SoftApChannel.getInstance(context), info,
                (code, params) -> {
                    // device is set before result, so once awaitResult sees a result the
                    // parameters are already there.
                    device.set(params);
                    result.set(code);
                },
                new StateCallback() {
                    @Override
                    public void onEnabled(int code) {
                    }

                    @Override
                    public void onDisabled(int code) {
                    }
                },
                new PairFormatter() {
                    @Override
                    public String format(String productId, String dsn) {
                        // With the speaker's values this gives "client:PID-3:DSN-77", the client
                        // id the first test expects.
                        return "client:" + productId + ":" + dsn;
                    }
                });
    }

    /** The phone's radio reports that it joined the hotspot. */
    private void joinHotspot() {
        NetworkInfo joined = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Android reports the Wi-Fi SSID wrapped in double quotes in the extra info, so the
        // hotspot name is given the same way.
        shadowOf(joined).setExtraInfo("\"INGENIC_01\"");
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, joined);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private void awaitResult(boolean hotspotAnswers) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Stops at the first result or after 15 seconds of real time; a timeout leaves result null
        // and the assertions fail.
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            if (hotspotAnswers) {
                // The join is broadcast again on every pass rather than once, so a receiver
                // registered later still gets one.
                joinHotspot();
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                // Each pass moves the looper clock one second for about 50 ms of real time, so
                // delayed main-thread work comes due without a real wait.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
    }

    @Test
    public void speakerGetsHomeNetworkAndClientId() throws Exception {
        provision();
        awaitResult(true);
        assertEquals(Integer.valueOf(0), result.get());
        assertEquals("PID-3", device.get().get("PID"));
        assertEquals("DSN-77", device.get().get("DSN"));
        assertEquals("Home net", speaker.provisionedSsid);
        assertEquals("s3cret", speaker.provisionedPsk);
        assertEquals("client:PID-3:DSN-77", speaker.provisionedClientId);
    }

    @Test
    public void hotspotNeverJoinedFailsAfterTheWait() throws Exception {
        provision();
        awaitResult(false);
        // -1 is the code reported when no join arrives, and nothing reached the speaker.
        assertEquals(Integer.valueOf(-1), result.get());
        assertTrue(speaker.provisionedSsid == null);
    }
}
