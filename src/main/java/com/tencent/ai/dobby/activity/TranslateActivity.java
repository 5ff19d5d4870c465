/*
 * Puts TranslateFragment in the whole screen content and closes when a local broadcast with the
 * translate-exit action arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it lives exactly as long as the activity.
 */
package com.tencent.ai.dobby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.tencent.ai.dobby.fragment.TranslateFragment;

/**
 * The translate screen that TranslateManager (START_TRANSLATE) and the headset wake-up in
 * translate mode (WAKEUP_TRANSLATE) open: hosts TranslateFragment and closes when translate mode
 * exits.
 */
public class TranslateActivity extends AppCompatActivity {

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the old fragment. Adding one only on
        // first creation keeps a second copy from stacking on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TranslateFragment()).commitNow();
        }
        // Only broadcasts sent in-process through LocalBroadcastManager reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver,
                new IntentFilter("com.tencent.ai.dingdang.action.TRANSLATE_EXIT"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
    }
}
