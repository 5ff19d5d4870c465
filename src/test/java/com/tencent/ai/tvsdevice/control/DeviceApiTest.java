/*
 * Drives DeviceApi against a local speaker server started for each test with one access point and
 * its password. Every DeviceApi call answers asynchronously through one ResultCallback with an
 * integer type, which the test files into successes or errors. await polls a map for a type while
 * running main-looper tasks. The main test follows the setup order of status (0), AP list (1),
 * joining (2), profile (3) and token (4), feeding values from each answer into the next call.
 */
package com.tencent.ai.tvsdevice.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ai.tvsdevice.callback.ResultCallback;
import com.tencent.ai.tvsdevice.info.APListInfo;
import com.tencent.ai.tvsdevice.util.DeviceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.speaker.SpeakerStandIn;

/** The speaker's HTTP API as the setup screens use it: status, AP list, joining an AP, profile, token. */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {
    private SpeakerStandIn speaker;
    /**
     * Keyed by callback type; a second result of the same type replaces the first.
     */
    private final Map<Integer, Object> successes = new HashMap<>();
    private final Map<Integer, Object> errors = new HashMap<>();
    private DeviceApi api;

    @Before
    public void setUp() throws Exception {
        speaker = SpeakerStandIn.start("GGMM_5A3F", "uuid:speaker-7", "product-42", "dsn-9")
                .accessPoint("Home net", "6", "WPA2PSK", "AES", "s3cret");
        // The callback is set again in every test so that results land in this test's maps.
        api = DeviceApi.getInstance(PortConfig.httpPort);
        api.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(int type, Object value) {
                successes.put(type, value);
            }

            @Override
            public void onError(int type, Object value) {
                errors.put(type, value);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    /**
     * Each round sleeps 20 ms and runs main-looper tasks, until the type appears or 10 seconds
     * pass. The assertion names the missing type, and the stored value is returned for the caller
     * to check or cast.
     */
    private Object await(Map<Integer, Object> results, int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!results.containsKey(type) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer of type " + type, results.containsKey(type));
        return results.get(type);
    }

    @Test
    public void speakerIsReadJoinedToTheChosenNetworkAndGivenTheToken() throws Exception {
        api.fetchStatus(PortConfig.deviceIp, true);
        assertEquals("uuid:speaker-7", await(successes, 0));

        api.fetchApList(PortConfig.deviceIp, true);
        APListInfo list = (APListInfo) await(successes, 1);
        assertEquals("1", list.getRes());
        APListInfo.AplistBean ap = list.getAplist().get(0);
        // The raw ssid is compared only after DeviceUtils.formatSsid; the unformatted value is
        // what connectAp is given.
        assertEquals("Home net", DeviceUtils.formatSsid(ap.getSsid()));

        // The AP fields go back exactly as the list gave them, while the password goes through
        // DeviceUtils.encode. The speaker records the SSID it joined in joinedSsid.
        api.connectAp(PortConfig.deviceIp, true, ap.getSsid(), ap.getChannel(), ap.getAuth(), ap.getEncry(),
                DeviceUtils.encode("s3cret"), "1");
        assertEquals("OK", await(successes, 2));
        assertEquals("Home net", speaker.joinedSsid);

        api.fetchAlexaProfile(PortConfig.deviceIp);
        JSONObject profile = new JSONObject((String) await(successes, 3));
        assertEquals("product-42", profile.getString("productID"));
        // The address the profile reports becomes the target of setAccessToken.
        assertEquals("127.0.0.1", profile.getString("ip"));

        // The fourth and fifth comma-separated fields must appear as access_token and
        // refresh_token in the command the speaker receives.
        api.setAccessToken(profile.getString("ip"), "WX,appid,openid,access-1,refresh-1");
        assertEquals("OK", await(successes, 4));
        JSONObject token = new JSONObject(speaker.tokenCommand);
        assertEquals("access-1", token.getString("access_token"));
        assertEquals("refresh-1", token.getString("refresh_token"));
    }

    @Test
    public void profileWithoutProductIdIsReportedAsAnError() throws Exception {
        speaker.stop();
        // Restarted with a null product ID, which must turn the profile answer into a type 3 error
        // with nothing in successes.
        speaker = SpeakerStandIn.start("GGMM_5A3F", "uuid:speaker-7", null, "dsn-9");
        DeviceApi.getInstance(PortConfig.httpPort).fetchAlexaProfile(PortConfig.deviceIp);
        await(errors, 3);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void unreachableSpeakerIsReportedAsAnError() throws Exception {
        speaker.stop();
        // With the speaker stopped nothing answers, so status fails as a type 0 error.
        api.fetchStatus(PortConfig.deviceIp, true);
        await(errors, 0);
        assertTrue(successes.isEmpty());
    }
}
