/*
 * Runs the device-binding flow with a server and a speaker that are set up for each test. After a
 * sign-in, the server answers the account request with 401. The test then checks that the search
 * screen closes, that the request asked for a REFRESH login and that the login screen starts next.
 */
package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import SmartService.AcctRequest;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.tvs.LoginTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.speaker.SpeakerStandIn;
import standin.wup.WupServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class RejectedTokenTest {
    private WupServerStandIn server;
    private SpeakerStandIn speaker;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
        speaker = SpeakerStandIn.start("GGMM_5A3F", "uuid:speaker-7", "product-42", "dsn-9").onHomeNetwork("Home net");
        app = RuntimeEnvironment.getApplication();
        // Login singletons are reset, so each test starts from fresh ones rather than those an
        // earlier test left.
        LoginTestSupport.resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        // The search screen started the application's device search; it would go on polling.
        VoiceApplication.getInstance().stopSearchDevices();
        // The speaker and the server are stopped only after the device search has been ended.
        speaker.stop();
        server.stop();
    }

    @Test
    public void bindingWithARejectedTokenSendsTheUserToTheLoginScreen() throws Exception {
        LoginTestSupport.signInWithWeChat(server);
        server.answer("AppLogicServer", "manageAcct", "response", LoginTestSupport.acctAnswer("REFRESH", 401, ""));
        // visible() attaches the screen's window so the list can make its rows.
        final DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class,
                new Intent().putExtra("device_pattern", 0)).setup().visible().get();
        // The speaker on the home network answers the screen's UPnP search.
        ListView found = search.findViewById(R.id.upnp_listview);
        // The search runs off the main thread, so the test polls until the list holds at least one
        // row.
        LoginTestSupport.waitFor(() -> found.getAdapter().getCount() > 0);

        // The first row's view is made straight from the adapter and its add button is clicked,
        // which starts binding under the rejected token.
        found.getAdapter().getView(0, null, found).findViewById(R.id.addBtn).performClick();

        LoginTestSupport.waitFor(search::isFinishing);
        assertEquals("REFRESH", ((AcctRequest) server.lastRequest("AppLogicServer", "manageAcct").get("request")).strLoginType);
        assertEquals(DingDangLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
