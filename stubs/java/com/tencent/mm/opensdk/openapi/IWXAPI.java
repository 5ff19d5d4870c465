package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK (not had), under the names the app calls: a() detaches the
 * app, a_5() tells whether WeChat is installed, b() whether it supports the API.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    void a();

    boolean a_5();

    boolean b();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
