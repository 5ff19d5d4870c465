/*
 * Drives the login flows end to end against a local WUP server that records each request and
 * returns account answers built by LoginTestSupport.acctAnswer. Each test starts the server and
 * resets the login singletons. It then triggers a login, refresh or logout, and checks the request
 * the server received against what ended up in the "tokendata" and "wxuserdata" preferences, in
 * UserInfoHolder and in TvsLoginManager. Asynchronous steps are awaited with
 * LoginTestSupport.waitFor, and Codes records listener callbacks for the refresh tests.
 */
package com.tencent.ai.tvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.AcctRequest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.DingDangLoginActivity;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.comm.TvsResult;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.wup.WupServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private WupServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started here and stopped in tearDown, so the server brackets each test.
        server = WupServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Clears the static instances so that TvsLoginManager and the state holders are rebuilt
        // with this test's application rather than one from an earlier test.
        LoginTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void weChatLoginFromLoginScreenStoresTokenAndUser() throws Exception {
        // The answer carries login type LOGIN, Code 200 inside its JSON blob and access token
        // "access-1", plus the TvsId "tvs-1" and NickName "Nick" that the assertions below expect.
        server.answer("AppLogicServer", "manageAcct", "response", LoginTestSupport.acctAnswer("LOGIN", 200, "access-1"));
        final Activity login = Robolectric.buildActivity(DingDangLoginActivity.class).setup().get();

        login.findViewById(R.id.login_wx_button).performClick();

        // WeChat answers by starting <package>.wxapi.WXEntryActivity; the host resolves the alias
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", fromWeChat.getComponent().getClassName());
        // Resolving the component gives its manifest entry: for an activity-alias targetActivity
        // names the real class, otherwise name is the class itself, and that class is then created
        // with the same intent.
        ActivityInfo info = app.getPackageManager().getActivityInfo(fromWeChat.getComponent(), 0);
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), fromWeChat).create();

        // The login screen finishing is taken as the end of the flow, and only then are the
        // request and the storage checked.
        LoginTestSupport.waitFor(login::isFinishing);
        // The request is looked up under the same servant and function the answer was registered
        // for, by its "request" key.
        AcctRequest sent = (AcctRequest) server.lastRequest("AppLogicServer", "manageAcct").get("request");
        assertEquals("LOGIN", sent.strLoginType);
        // Only that a non-empty auth code was forwarded in the JSON blob is checked, not its
        // value.
        assertTrue(new JSONObject(sent.strJsonBlobInfo).getString("code").length() > 0);
        SharedPreferences tokens = app.getSharedPreferences("tokendata", 0);
        // "access-1" comes from the answer's AccessToken and "tvs-1" from its TvsId, so these show
        // the answer's fields are stored under the wx_ keys.
        assertEquals("access-1", tokens.getString("wx_accesstoken", ""));
        assertEquals("tvs-1", tokens.getString("wx_qbid", ""));
        assertEquals("Nick", UserInfoHolder.getInstance().nickname);
        assertEquals("Nick", app.getSharedPreferences("wxuserdata", 0).getString("wx_nickname", ""));
        // The manager is fetched after the flow, and its view of the tokens must agree with the
        // preferences checked above.
        TvsLoginManager manager = TvsLoginManager.getInstance("", "", app);
        assertTrue(manager.hasToken(ELoginPlatform.WX, app));
        // A WeChat login must leave the QQ platform without a token.
        assertFalse(manager.hasToken(ELoginPlatform.QQOpen, app));
        assertEquals("access-1", manager.getPlatformInfo(ELoginPlatform.WX).accessToken);
    }

    @Test
    public void qqLoginFromLoginScreenStoresTheQQSession() throws Exception {
        // The answer's AccessToken is empty here, so the QQ openid and token checked below can
        // only come from the request the app sent.
        server.answer("AppLogicServer", "manageAcct", "response", LoginTestSupport.acctAnswer("LOGIN", 200, ""));
        final Activity login = Robolectric.buildActivity(DingDangLoginActivity.class).setup().get();

        login.findViewById(R.id.login_qq_button).performClick();

        LoginTestSupport.waitFor(login::isFinishing);
        AcctRequest sent = (AcctRequest) server.lastRequest("AppLogicServer", "manageAcct").get("request");
        // Account type 2 is the value a QQ login must send in the account base info.
        assertEquals(2, sent.sAccountBaseInfo.eAcctType);
        SharedPreferences tokens = app.getSharedPreferences("tokendata", 0);
        // The stored openid and token must equal the ones in the request, while the qbid "tvs-1"
        // comes from the answer's TvsId.
        assertEquals(sent.sAccountBaseInfo.strAcctId, tokens.getString("qqopen_openid", ""));
        assertEquals(sent.sAccountBaseInfo.strAccessToken, tokens.getString("qqopen_accesstoken", ""));
        assertEquals("tvs-1", tokens.getString("qqopen_qbid", ""));
        assertTrue(TvsLoginManager.getInstance("", "", app).hasToken(ELoginPlatform.QQOpen, app));
    }

    @Test
    public void refreshSendsStoredRefreshTokenAndStoresTheNewToken() throws Exception {
        // commit writes synchronously, so the refresh token is in place before the manager is
        // created below.
        app.getSharedPreferences("tokendata", 0).edit().putString("wx_refreshtoken", "refresh-0").commit();
        server.answer("AppLogicServer", "manageAcct", "response", LoginTestSupport.acctAnswer("REFRESH", 200, "access-2"));
        TvsLoginManager manager = TvsLoginManager.getInstance("wx-app", "qq-app", app);
        Codes codes = new Codes();
        manager.setAuthorizeListener(codes);
        // Only a refresh token is stored at this point, yet hasToken must report true for WeChat.
        assertTrue(manager.hasToken(ELoginPlatform.WX, app));

        manager.refreshToken(ELoginPlatform.WX, "product-1", "dsn-1");

        // Code 5 is the last code the test expects, so its arrival in successes marks the end of
        // the refresh.
        LoginTestSupport.waitFor(() -> codes.successes.contains(5));
        AcctRequest sent = (AcctRequest) server.lastRequest("AppLogicServer", "manageAcct").get("request");
        assertEquals("REFRESH", sent.strLoginType);
        // The refresh request must carry the stored "refresh-0", not the "refresh-1" that the
        // answer hands back.
        assertEquals("refresh-0", new JSONObject(sent.strJsonBlobInfo).getString("refreshToken"));
        // The whole sequence is compared, so a missing, extra or reordered callback code fails the
        // test.
        assertEquals(Arrays.asList(8, 1, 2, 5), codes.successes);
        assertEquals("access-2", app.getSharedPreferences("tokendata", 0).getString("wx_accesstoken", ""));
    }

    @Test
    public void rejectedRefreshIsReportedAsAccountError() throws Exception {
        app.getSharedPreferences("tokendata", 0).edit().putString("wx_refreshtoken", "refresh-0").commit();
        // The WUP call itself succeeds with retCode 0; the rejection is only the Code 401 inside
        // the JSON blob, and it must still be reported through onError.
        server.answer("AppLogicServer", "manageAcct", "response", LoginTestSupport.acctAnswer("REFRESH", 401, "access-2"));
        TvsLoginManager manager = TvsLoginManager.getInstance("wx-app", "qq-app", app);
        Codes codes = new Codes();
        manager.setAuthorizeListener(codes);
        // The result is not checked; the call keeps the same order of steps as the successful
        // refresh test before refreshing.
        manager.hasToken(ELoginPlatform.WX, app);

        manager.refreshToken(ELoginPlatform.WX, "product-1", "dsn-1");

        LoginTestSupport.waitFor(() -> codes.errors.contains(5));
        // Errors arrive with the same code sequence that successes had in the success case, and no
        // success is reported at all.
        assertEquals(Arrays.asList(8, 1, 2, 5), codes.errors);
        assertTrue(codes.successes.isEmpty());
    }

    @Test
    public void logoutClearsStoredTokenAndUser() throws Exception {
        app.getSharedPreferences("tokendata", 0).edit().putString("wx_accesstoken", "access-1").putString("wx_openid", "open-1").commit();
        app.getSharedPreferences("wxuserdata", 0).edit().putString("wx_nickname", "Nick").commit();
        TvsLoginManager manager = TvsLoginManager.getInstance("wx-app", "qq-app", app);
        assertTrue(manager.hasToken(ELoginPlatform.WX, app));

        manager.logout(ELoginPlatform.WX, app);

        assertFalse(manager.hasToken(ELoginPlatform.WX, app));
        // Reading with a null default and getting "" shows that logout overwrites the nickname
        // with an empty string rather than removing the key.
        assertEquals("", app.getSharedPreferences("wxuserdata", 0).getString("wx_nickname", null));
        // The platform info held by the manager is cleared as well, not only the stored
        // preferences.
        assertEquals("", manager.getPlatformInfo(ELoginPlatform.WX).openId);
    }

    /**
     * Records every success and error code in call order; cancels are ignored.
     */
    static class Codes implements AuthorizeListener {
        /**
         * Copy-on-write lists let waitFor read on the test thread while callbacks add from another
         * thread, without a ConcurrentModificationException.
         */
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

        @Override
        public void onCancel(int code) {
        }
    }
}
