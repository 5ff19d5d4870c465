package com.tencent.ai.tvs;

import static org.robolectric.Shadows.shadowOf;

import SmartService.AcctResponse;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** What the login tests share: a fresh login singleton per test and waiting for WUP answers. */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    /** Drops the singletons that hold the previous test's application context. */
    public static void resetSingletons() throws Exception {
        clear(TvsLoginManager.class, "instance");
        clear(TvsLoginManager.class, "qqOpenInstance");
        clear(LoginWupManager.class, "mInstance");
        for (String state : new String[] {"WxAuth", "QQOpenPlatformInfo", "UserInfoHolder", "LoginState", "MemberStatus", "DeviceStatus", "HomeLocation", "CompanyLocation"}) {
            clear(Class.forName("com.tencent.ai.tvs.state." + state), "instance");
        }
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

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
