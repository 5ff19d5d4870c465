package com.tencent.ai.tvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.AcctRequest;
import SmartService.AcctResponse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.DingDangLoginActivity;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.state.WxAuth;

import java.util.concurrent.Callable;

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
        server = WupServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static AcctResponse acctAnswer(String loginType, int code, String accessToken) throws Exception {
        JSONObject blob = new JSONObject();
        blob.put("Code", code);
        blob.put("TvsId", "tvs-1");
        blob.put("OpenId", "open-1");
        blob.put("AccessToken", accessToken);
        blob.put("RefreshToken", "refresh-1");
        blob.put("ExpireTime", 7200L);
        blob.put("UnionId", "union-1");
        blob.put("HeadImgUrl", "http://127.0.0.1/head.png");
        blob.put("NickName", "Nick");
        blob.put("Sex", 1);
        blob.put("PhoneNumber", "");
        AcctResponse response = new AcctResponse();
        response.retCode = 0;
        response.errMsg = "";
        response.strLoginType = loginType;
        response.strJsonBlobInfo = blob.toString();
        return response;
    }

    @Test
    public void weChatLoginFromLoginScreenStoresTokenAndOpensMainScreen() throws Exception {
        server.answer("AppLogicServer", "manageAcct", "response", acctAnswer("LOGIN", 200, "access-1"));
        final Activity login = Robolectric.buildActivity(DingDangLoginActivity.class).setup().get();

        login.findViewById(R.id.login_wx_button).performClick();

        // WeChat answers by starting <package>.wxapi.WXEntryActivity; the host resolves the alias
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", fromWeChat.getComponent().getClassName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(fromWeChat.getComponent(), 0);
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), fromWeChat).create();

        waitFor(login::isFinishing);
        AcctRequest sent = (AcctRequest) server.lastRequest("AppLogicServer", "manageAcct").get("request");
        assertEquals("LOGIN", sent.strLoginType);
        assertTrue(new JSONObject(sent.strJsonBlobInfo).getString("code").length() > 0);
        SharedPreferences tokens = app.getSharedPreferences("tokendata", 0);
        assertEquals("access-1", tokens.getString("wx_accesstoken", ""));
        assertEquals("tvs-1", tokens.getString("wx_qbid", ""));
        assertEquals("Nick", UserInfoHolder.getInstance().nickname);
        assertEquals("Nick", app.getSharedPreferences("wxuserdata", 0).getString("wx_nickname", ""));
        TvsLoginManager manager = TvsLoginManager.getInstance("", "", app);
        assertTrue(manager.hasToken(ELoginPlatform.WX, app));
        assertFalse(manager.hasToken(ELoginPlatform.QQOpen, app));
        assertEquals("access-1", manager.getPlatformInfo(ELoginPlatform.WX).accessToken);
    }
}
