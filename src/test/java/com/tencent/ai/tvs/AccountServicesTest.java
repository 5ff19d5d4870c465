package com.tencent.ai.tvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.AIDeviceInfo;
import SmartService.AIPushDeviceInfo;
import SmartService.AIPushDeviceInfoResp;
import SmartService.AIPushMapInfoReq;
import SmartService.AIPushMapInfoResp;
import SmartService.BindLocationReq;
import SmartService.BindLocationRsp;
import SmartService.GeoLocation;
import SmartService.QueryLocationRsp;
import SmartService.QueryMemberStatusReq;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.tvs.env.ELocationType;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EUserAttrType;
import com.tencent.ai.tvs.state.BindDeviceInfo;
import com.tencent.ai.tvs.state.CompanyLocation;
import com.tencent.ai.tvs.state.DeviceStatus;
import com.tencent.ai.tvs.state.HomeLocation;
import com.tencent.ai.tvs.state.LocationManager;
import com.tencent.ai.tvs.state.LoginState;
import com.tencent.ai.tvs.state.MemberStatus;
import com.tencent.ai.tvs.state.PushMapInfo;
import com.tencent.ai.tvs.ui.TVSAssistActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.wup.WupServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {
    private WupServerStandIn server;
    private Application app;
    private TvsLoginManager manager;
    /**
     * JUnit makes a new instance per test method, so each test starts with empty code lists.
     */
    private final Codes codes = new Codes();

    @Before
    public void setUp() throws Exception {
        server = WupServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // The manager, login state and location singletons outlive a test, so they are reset
        // before new tokens are stored.
        LoginTestSupport.resetSingletons();
        // commit() writes synchronously, so the values are stored before getInstance and hasToken
        // below can read them.
        app.getSharedPreferences("tokendata", 0).edit().putString("wx_accesstoken", "access-1")
                .putString("wx_openid", "open-1").putString("wx_appid", "wx-app").putString("wx_qbid", "tvs-1").commit();
        manager = TvsLoginManager.getInstance("wx-app", "qq-app", app);
        // Called once before any request; the requests asserted below carry the stored open id and
        // tvs id.
        manager.hasToken(ELoginPlatform.WX, app);
        manager.setBindingListener(codes);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * productId joins the app key and a token with a colon; the member query expects only the part
     * before the colon, while the feedback URL carries the whole value.
     */
    private static BindDeviceInfo speaker() {
        BindDeviceInfo device = new BindDeviceInfo();
        device.guid = "guid-1";
        device.deviceName = "speaker-1";
        device.productId = "appkey-1:token-1";
        device.dsn = "dsn-1";
        return device;
    }

    @Test
    public void pushMappingIsSetDeletedAndDevicesListed() throws Exception {
        PushMapInfo push = PushMapInfo.getInstance();
        push.pushId = "push-1";
        push.pushIdType = 5;
        server.answer("DobbyAcctMap", "setPushMapInfoEx", "response", new AIPushMapInfoResp());
        // Both push-map calls get an empty response object; the tests only need them to succeed.
        server.answer("DobbyAcctMap", "delPushMapInfo", "response", new AIPushMapInfoResp());

        manager.setPushMapInfo(ELoginPlatform.WX, push, speaker());
        // 55 marks a successful set; only after it is the recorded request read.
        LoginTestSupport.waitFor(() -> codes.successes.contains(55));
        AIPushMapInfoReq set = (AIPushMapInfoReq) server.lastRequest("DobbyAcctMap", "setPushMapInfoEx").get("request");
        assertEquals("open-1", set.strAcctId);
        // The test expects a WX login to be sent as account type 3.
        assertEquals(3, set.eAcctType);
        assertEquals("push-1", set.strId);
        assertEquals("speaker-1", set.devInfo.strDeviceName);

        manager.deletePushMapInfo(ELoginPlatform.WX, push, speaker());
        // 56 marks a successful delete; its request is not inspected.
        LoginTestSupport.waitFor(() -> codes.successes.contains(56));

        AIPushDeviceInfo listed = new AIPushDeviceInfo();
        listed.devInfo = new AIDeviceInfo();
        listed.devInfo.strDeviceName = "speaker-1";
        ArrayList<AIPushDeviceInfo> devices = new ArrayList<>();
        devices.add(listed);
        AIPushDeviceInfoResp answer = new AIPushDeviceInfoResp();
        answer.devInfoList = devices;
        server.answer("DobbyAcctMap", "getPushDeviceInfo", "response", answer);
        manager.getPushDeviceInfo(ELoginPlatform.WX);
        LoginTestSupport.waitFor(() -> codes.successes.contains(57));
        // The listed devices are expected to be copied into LoginState.pushDevices in the server's
        // order.
        assertEquals("speaker-1", LoginState.getInstance().pushDevices.get(0).devInfo.strDeviceName);
    }

    @Test
    public void accountIsNotAMemberUnlessTheServerSaysSo() throws Exception {
        // No answers are scripted for these two functions, yet both must report success (codes 59
        // and 60) and leave vip and status at 0.
        manager.getMemberStatus(ELoginPlatform.WX, speaker());
        manager.getDeviceStatus(ELoginPlatform.WX, speaker());

        LoginTestSupport.waitFor(() -> codes.successes.containsAll(Arrays.asList(59, 60)));
        // The key a request is recorded under differs by function: "request", "stReq" or "req"
        // here and in the other tests.
        QueryMemberStatusReq asked = (QueryMemberStatusReq) server.lastRequest("DobbyCPMember", "getMemberStatus").get("stReq");
        // "appkey-1" is the part of the speaker's productId before the colon.
        assertEquals("appkey-1", asked.sAppKey);
        assertEquals("dsn-1", asked.sDevId);
        assertEquals("tvs-1", asked.sQBId);
        assertEquals(0, MemberStatus.getInstance().vip);
        assertEquals(0, DeviceStatus.getInstance().status);
    }

    @Test
    public void homeAndCompanyAreBoundAndQueried() throws Exception {
        HomeLocation home = HomeLocation.getInstance();
        home.address = "Home Road 1";
        CompanyLocation company = CompanyLocation.getInstance();
        company.address = "Work Street 2";
        BindLocationRsp bound = new BindLocationRsp();
        bound.iCode = 0;
        bound.sErrMsg = "";
        bound.iBindOK = 1;
        // iCode 0 with iBindOK 1 is the answer the test treats as a successful bind, signalled by
        // code 53.
        server.answer("DobbyUserCenter", "bindLocation", "stRsp", bound);
        LoginWupManager wup = LoginWupManager.getInstance(app);

        wup.requestBindLocation(ELoginPlatform.WX, home, company);
        LoginTestSupport.waitFor(() -> codes.successes.contains(53));
        BindLocationReq sent = (BindLocationReq) server.lastRequest("DobbyUserCenter", "bindLocation").get("stReq");
        assertEquals("tvs-1", sent.sQBId);
        assertEquals("Home Road 1", sent.stHomeLocation.sAddr);
        assertEquals("Work Street 2", sent.stCompanyLocation.sAddr);

        GeoLocation stored = new GeoLocation();
        stored.sAddr = "Home Road 9";
        stored.sName = "home";
        ArrayList<GeoLocation> homes = new ArrayList<>();
        homes.add(stored);
        // Arguments in order: code 0, empty message, a home list with one entry, and an empty
        // company list.
        server.answer("DobbyUserCenter", "queryLocation", "stRsp", new QueryLocationRsp(0, "", homes, new ArrayList<GeoLocation>()));
        wup.requestQueryLocation(ELoginPlatform.WX);
        LoginTestSupport.waitFor(() -> codes.successes.contains(54));
        assertEquals("Home Road 9", LocationManager.getInstance().getLocation(ELocationType.HOME).address);
        // The company address is still the one bound earlier, so the empty company list in the
        // query answer is expected to leave it unchanged, while home takes the server's "Home Road
        // 9".
        assertEquals("Work Street 2", LocationManager.getInstance().getLocation(ELocationType.COMPANY).address);
    }

    @Test
    public void userPagesOpenInTheAssistScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager starts its pages from this activity, so the intents are read from its shadow
        // below.
        manager.setActivity(screen);

        manager.openUserPage(EUserAttrType.FEEDBACK, speaker());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(TVSAssistActivity.class.getName(), page.getComponent().getClassName());
        // The page URL travels inside a bundle extra named "bundle", under the key "url".
        String url = page.getBundleExtra("bundle").getString("url");
        // The URL is passed as the assert message, so a failure shows what was built.
        assertTrue(url, url.contains("/feedback.html?productid=appkey-1:token-1&devid=dsn-1"));

        manager.openUrl("http://127.0.0.1/page.html");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // setup() is needed so the screen creates its WebView and asks it to load the URL from the
        // intent.
        TVSAssistActivity assist = Robolectric.buildActivity(TVSAssistActivity.class, opened).setup().get();
        // The WebView is taken as the first child of the content root.
        final WebView web = (WebView) ((ViewGroup) assist.findViewById(android.R.id.content)).getChildAt(0);
        // The load may happen after setup returns, so the URL is polled rather than checked once.
        LoginTestSupport.waitFor(() -> "http://127.0.0.1/page.html".equals(shadowOf(web).getLastLoadedUrl()));
    }

    /**
     * Records codes in arrival order; the copy-on-write lists let the test thread read them while
     * callbacks add to them from another thread.
     */
    static class Codes implements BindingListener {
        final List<Integer> successes = new CopyOnWriteArrayList<>();
        final List<Integer> errors = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(int code, TvsResult result) {
            successes.add(code);
        }

        @Override
        public void onError(int code, TvsResult result) {
            errors.add(code);
        }
    }
}
