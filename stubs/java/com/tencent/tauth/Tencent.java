/*
 * Unlike QQ connect, login opens no QQ screen. It calls the listener before returning, with a
 * random openid and access_token, and nothing is asked of the user. Sessions are kept only in
 * memory, per app id.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for QQ connect and the QQ app (a sign-in service, not had here). The user always
 * authorises: login answers the listener with a new session (openid, access_token, expires_in,
 * as QQ does), which is kept per app id until logout.
 */
public class Tencent {
    /**
     * Every login gets this same fixed lifetime of 7776000 seconds, which is 90 days.
     */
    private static final String EXPIRES_IN = "7776000";
    private static final HashMap<String, Tencent> instances = new HashMap<String, Tencent>();

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject session = new JSONObject();
        try {
            session.put("ret", 0);
            session.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            session.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            session.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
        initSessionCache(session);
        listener.onComplete(session);
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public boolean checkSessionValid(String appId) {
        return token.getAppId().equals(appId) && token.isSessionValid();
    }

    public JSONObject loadSession(String appId) {
        if (!checkSessionValid(appId)) {
            return null;
        }
        JSONObject session = new JSONObject();
        try {
            session.put("openid", token.getOpenId());
            session.put("access_token", token.getAccessToken());
            session.put("expires_in", String.valueOf(token.getExpireTimeInSecond()));
        } catch (JSONException e) {
            return null;
        }
        return session;
    }

    public void initSessionCache(JSONObject session) {
        if (session == null) {
            return;
        }
        token.setOpenId(session.optString("openid"));
        token.setAccessToken(session.optString("access_token"), session.optString("expires_in", "0"));
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Login answers at once here, so no activity result is pending. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
