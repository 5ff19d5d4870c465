/*
 * Hidden settings screen with five switches wired by bindSwitch. Four of them map a two-valued int
 * setting to the switch: on when the stored value is 1, and toggling stores 1 or 0 with putInt
 * before calling the setter. CE mode is a plain boolean stored with putBoolean. The back button
 * closes the screen with a slide transition.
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
 * The hidden settings opened by a long press on the user centre's settings row: test
 * environment, recognition engine, speech mode, recognition flow and CE mode. A switch on means
 * value 1 of a two-way setting; each value is stored under the SettingsManager key and handed to
 * SettingsManager.
 */
public class SpeakerSettingActivity extends BaseActivity implements View.OnClickListener {

    private SettingsManager settingsManager;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_speaker_setting;
    }

    @Override
    protected void initViews() {
        mToolBar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.speaker_setting_title);
        findViewById(R.id.backBtn).setOnClickListener(this);
        settingsManager = SettingsManager.getInstance();

        // Any value other than 1 shows as off, and the first toggle then stores only 0 or 1.
        bindSwitch(R.id.setting_test_environment, settingsManager.getEnvironment() == 1, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Switching on stores 1 and off stores 0 under environmentKey, then the manager
                // applies it.
                int environment = checked ? 1 : 0;
                SharedPrefs.putInt(SpeakerSettingActivity.this, SettingsManager.environmentKey, environment);
                settingsManager.setEnvironment(environment);
            }
        });
        bindSwitch(R.id.setting_engine, settingsManager.getEngine() == 1, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                int engine = checked ? 1 : 0;
                SharedPrefs.putInt(SpeakerSettingActivity.this, SettingsManager.engineKey, engine);
                settingsManager.setEngine(engine);
            }
        });
        bindSwitch(R.id.setting_speech, settingsManager.getSpeech() == 1, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                int speech = checked ? 1 : 0;
                SharedPrefs.putInt(SpeakerSettingActivity.this, SettingsManager.speechKey, speech);
                settingsManager.setSpeech(speech);
            }
        });
        bindSwitch(R.id.setting_flow, settingsManager.getFlow() == 1, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                int flow = checked ? 1 : 0;
                SharedPrefs.putInt(SpeakerSettingActivity.this, SettingsManager.flowKey, flow);
                settingsManager.setFlow(flow);
            }
        });
        bindSwitch(R.id.setting_ce_mode, settingsManager.isCeMode(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Unlike the int settings above, CE mode is saved as a boolean.
                SharedPrefs.putBoolean(SpeakerSettingActivity.this, SettingsManager.ceModeKey, checked);
                settingsManager.setCeMode(checked);
            }
        });
    }

    /**
     * The checked state is set before the listener is attached, so showing the initial value
     * doesn't write anything to storage.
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
