/*
 * Settings screen whose three switches are wired by bindSwitch: each starts from the current
 * SettingsManager value and, when toggled, writes the new boolean to SharedPrefs before calling
 * the matching SettingsManager setter. The back button closes the screen with a slide transition.
 */
package com.tencent.ai.dobby.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.manager.SettingsManager;
import com.tencent.ai.dobby.widget.SettingItemView;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

/**
 * The settings screen of the user centre: wake-up word, continuous session and update over Wi-Fi.
 * Each switch stores its value under the SettingsManager key and hands it to SettingsManager,
 * which passes it on to the component it controls.
 */
public class DingDangSettingActivity extends BaseActivity implements View.OnClickListener {

    private SettingsManager settingsManager;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_dingdang_setting;
    }

    @Override
    protected void initViews() {
        // mToolBar is inherited, set here to this layout's toolbar.
        mToolBar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.dingdang_setting_title);
        findViewById(R.id.backBtn).setOnClickListener(this);
        settingsManager = SettingsManager.getInstance();

        bindSwitch(R.id.setting_wake_up, settingsManager.isDingdangRecognize(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Storage is written before the manager call, so the stored value is already
                // current when SettingsManager applies it.
                SharedPrefs.putBoolean(DingDangSettingActivity.this, SettingsManager.dingdangRecognizeKey, checked);
                settingsManager.setDingdangRecognize(checked);
            }
        });
        bindSwitch(R.id.setting_continuous_session, settingsManager.isContinuousSession(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SharedPrefs.putBoolean(DingDangSettingActivity.this, SettingsManager.continuousSessionKey, checked);
                settingsManager.setContinuousSession(checked);
            }
        });
        bindSwitch(R.id.setting_auto_update, settingsManager.isAutoUpdate(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SharedPrefs.putBoolean(DingDangSettingActivity.this, SettingsManager.autoUpdateKey, checked);
                settingsManager.setAutoUpdate(checked);
            }
        });
    }

    /**
     * The checked state is set before the listener is attached, so showing the initial value
     * doesn't trigger a write back to storage.
     */
    private void bindSwitch(int itemId, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SettingItemView item = findViewById(itemId);
        item.setSwitchChecked(checked);
        item.getSwitchView().setOnCheckedChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
            // Replaces the default exit animation; it has to follow onBackPressed to apply to that
            // close.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }
}
