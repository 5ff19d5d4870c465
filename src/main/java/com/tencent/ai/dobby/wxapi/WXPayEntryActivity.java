package com.tencent.ai.dobby.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ai.dobby.wxpay.WXPayManager;

/**
 * The screen WeChat opens with the payment's answer: it hands the answer to WXPayManager and
 * closes.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXPayManager.getInstance().handleIntent(this, getIntent());
        // Finishes at once; this screen has no UI of its own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns the latest answer, not the one that first opened the
        // screen.
        setIntent(intent);
        WXPayManager.getInstance().handleIntent(this, intent);
        finish();
    }
}
