package com.tencent.ai.dobby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's screens: sets the layout from setLayoutId, then initViews; every screen
 * closes on the "exit_app" broadcast.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar mToolBar;

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        if (isStatusBarView()) {
            // The content starts below the status bar.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
        if (isStatusBarDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViews();
        registerReceiver(exitReceiver, new IntentFilter("exit_app"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    /**
     * The layout of this screen.
     */
    protected abstract int setLayoutId();

    /**
     * Looks up and sets up the views once the layout is set.
     */
    protected abstract void initViews();

    /**
     * Whether the status bar shows dark icons, for screens with a light top.
     */
    public boolean isStatusBarDarkFont() {
        return false;
    }

    /**
     * Whether the content keeps clear of the status bar; false lets it draw behind.
     */
    public boolean isStatusBarView() {
        return true;
    }
}
