package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QQ connect (not had): the profile of the signed-in QQ user. The stand-in account
 * has no name, picture or gender, so those come back empty; without a valid session the call
 * fails as QQ's does.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "token invalid", null));
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
            profile.put("nickname", "");
            profile.put("figureurl_qq_2", "");
            profile.put("gender", "");
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        // The listener is called before this returns, unlike QQ connect, which answers after a
        // network request.
        listener.onComplete(profile);
    }
}
