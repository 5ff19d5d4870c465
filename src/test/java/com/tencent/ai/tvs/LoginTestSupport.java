/*
 * Tests call resetSingletons before anything touches the login code and register an acctAnswer
 * with the WUP server. They then drive the UI and poll with waitFor until the flow ends.
 * signInWithWeChat packs that whole sequence for tests that need a signed-in user. acctAnswer is
 * the one place where the fixed answer values such as TvsId "tvs-1" and NickName "Nick" are set,
 * so any assertion on those strings depends on it.
 */
package com.tencent.ai.tvs;

import static org.robolectric.Shadows.shadowOf;

import SmartService.AcctResponse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.DingDangLoginActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.wup.WupServerStandIn;

/** What the login tests share: a fresh login singleton per test and waiting for WUP answers. */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    /** Drops the singletons that hold the previous test's application context. */
    public static void resetSingletons() throws Exception {
        // Field names must match the declarations exactly; a renamed field makes getDeclaredField
        // throw NoSuchFieldException and fails every setUp that calls this.
        clear(TvsLoginManager.class, "instance");
        clear(TvsLoginManager.class, "qqOpenInstance");
        clear(LoginWupManager.class, "mInstance");
        // Each state class is loaded by simple name from the state package and must declare a
        // static field named instance.
        for (String state : new String[] {"WxAuth", "QQOpenPlatformInfo", "UserInfoHolder", "LoginState", "MemberStatus", "DeviceStatus", "HomeLocation", "CompanyLocation"}) {
            clear(Class.forName("com.tencent.ai.tvs.state." + state), "instance");
        }
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        // Needed because the singleton fields are not public; passing a null receiver to set works
        // only because the fields are static.
        field.setAccessible(true);
        field.set(null, null);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline counted from the first check; the condition is evaluated before any
        // looper work, so one that is already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks posted to the main looper so that main-thread callbacks happen while
            // this thread polls, and the sleep then gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Signs in with WeChat on the login screen, as the user does, through the stand-ins. */
    public static void signInWithWeChat(WupServerStandIn server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.answer("AppLogicServer", "manageAcct", "response", acctAnswer("LOGIN", 200, "access-1"));
        Activity login = Robolectric.buildActivity(DingDangLoginActivity.class).setup().get();
        login.findViewById(R.id.login_wx_button).performClick();
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        ActivityInfo info = app.getPackageManager().getActivityInfo(fromWeChat.getComponent(), 0);
        // Unlike the test, this assumes the entry component is an activity-alias; a null
        // targetActivity makes Class.forName throw.
        Robolectric.buildActivity(Class.forName(info.targetActivity).asSubclass(Activity.class), fromWeChat).create();
        waitFor(login::isFinishing);
        // Each call pops one queued started intent, so the loop empties the queue and a later
        // getNextStartedActivity sees only activities started afterwards.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the login opened are not looked at here
        }
    }

    /**
     * retCode is always 0, so the given code appears only as Code inside the JSON blob; callers
     * vary the login type, that code and the access token, and every other field is fixed.
     */
    public static AcctResponse acctAnswer(String loginType, int code, String accessToken) throws Exception {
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
}
