/*
 * Collects the Wi-Fi password for a network chosen on an earlier screen and hands it to the
 * device. Network and device details arrive as intent extras. When SentinelValues.UNSET equals 0,
 * the activity registers itself as the DeviceApi result callback, shows the SSID through
 * DeviceUtils.decode, and sends the encoded password with connectAp on Connect. Whatever that
 * check gives, Connect then opens BindingActivity with the same details plus the plain password,
 * without waiting for the connectAp result. A TextWatcher keeps the Connect button and the
 * show/hide toggle in step with whether any password has been typed.
 */
package com.tencent.ai.dobby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.manager.SentinelValues;
import com.tencent.ai.tvsdevice.callback.ResultCallback;
import com.tencent.ai.tvsdevice.control.DeviceApi;
import com.tencent.ai.tvsdevice.control.PortConfig;
import com.tencent.ai.tvsdevice.util.DeviceUtils;
import com.tencent.ai.voiceservice.log.Logger;

/**
 * Wifi passwrd activity
 */
public class WifiPasswordActivity extends DeviceBaseActivity
        implements TextWatcher, View.OnClickListener,
        ResultCallback {
    /**
     * Extra keys read in initViews and reused when forwarding values to BindingActivity, so both
     * screens must agree on these strings.
     */
    public static final String TAG = "WifiPasswordActivity";
    public static final String EXTRA_KEY_UUID = "uuid";
    public static final String EXTRA_KEY_SSID = "ssid";
    public static final String EXTRA_KEY_CHANNEL = "channel";
    public static final String EXTRA_KEY_AUTH = "auth";
    public static final String EXTRA_KEY_ENCRY = "encry";
    public static final String EXTRA_KEY_DEVICENAME = "device_name";
    public static final String EXTRA_KEY_DEVICEOEM = "device_oem";

    private String uuid;
    private String ssid;
    private String channel;
    private String auth;
    private String encryption;
    private String deviceName;
    private String deviceOem;

    private TextView wifiNameText;
    private EditText passwordInput;
    private TextView connectButton;
    private TextView passwordTypeText;
    private TextView titleText;
    private ImageView backBtn;
    private TextView cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers this activity on the DeviceApi instance for PortConfig.httpPort, so the
        // connectAp result started in onClick comes back to onSuccess or onError.
        if (SentinelValues.UNSET == 0) {
            DeviceApi.getInstance(PortConfig.httpPort).setCallback(this);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_wifi_password;
    }


    @Override
    protected void initViews() {

        // mToolBar is a field inherited from DeviceBaseActivity.
        mToolBar = findViewById(R.id.toolbar);
        Intent intent = getIntent();
        // With no intent every network field stays null, and connectAp and BindingActivity then
        // receive nulls.
        if (intent != null) {
            uuid = intent.getStringExtra(EXTRA_KEY_UUID);
            ssid = intent.getStringExtra(EXTRA_KEY_SSID);
            channel = intent.getStringExtra(EXTRA_KEY_CHANNEL);
            auth = intent.getStringExtra(EXTRA_KEY_AUTH);
            encryption = intent.getStringExtra(EXTRA_KEY_ENCRY);
            deviceName = intent.getStringExtra(EXTRA_KEY_DEVICENAME);
            deviceOem = intent.getStringExtra(EXTRA_KEY_DEVICEOEM);
        }


        wifiNameText = findViewById(R.id.wifi_name);
        // Only the label uses the decoded SSID; connectAp and the BindingActivity extra both get
        // ssid exactly as it arrived in the intent.
        if (SentinelValues.UNSET == 0) {
            wifiNameText.setText(DeviceUtils.decode(ssid));
        } else {
            wifiNameText.setText(ssid);
        }

        passwordInput = findViewById(R.id.wifi_password);
        // onTextChanged enables Connect only after at least one character is typed.
        passwordInput.addTextChangedListener(this);
        connectButton = findViewById(R.id.connect_btn);
        connectButton.setOnClickListener(this);

        passwordTypeText = findViewById(R.id.password_type);
        passwordTypeText.setOnClickListener(this);
        titleText = findViewById(R.id.header_title);
        titleText.setText(R.string.setting_add_device);

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        // default visible
        cancelBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Connect fires connectAp and moves on straight away; the connection outcome is only
        // logged in onSuccess or onError.
        if (v.getId() == R.id.connect_btn) {
            String password = passwordInput.getText().toString();
            if (SentinelValues.UNSET == 0) {
                DeviceApi.getInstance(PortConfig.httpPort).connectAp(PortConfig.deviceIp, true, ssid, channel, auth, encryption,
                        DeviceUtils.encode(password), "1");
            }

            Intent intent = new Intent(WifiPasswordActivity.this, BindingActivity.class);
            intent.putExtra(EXTRA_KEY_UUID, uuid);
            intent.putExtra(EXTRA_KEY_SSID, ssid);
            intent.putExtra(EXTRA_KEY_DEVICENAME, deviceName);
            intent.putExtra(EXTRA_KEY_DEVICEOEM, deviceOem);
            // The password goes to BindingActivity unencoded, while connectAp above gets
            // DeviceUtils.encode(password).
            intent.putExtra("password", password);
            intent.putExtra("encrytype", 2);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        } else if (v.getId() == R.id.password_type) {
            // Exact match on the hidden-password input type: that value switches the field to
            // visible, and any other type, including a visible one, switches back to hidden.
            if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                passwordTypeText.setText(R.string.password_encry);
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordTypeText.setText(R.string.password_no_encry);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }
            // Changing the input type moves the caret, so it is put back at the end of the typed
            // text.
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (v.getId() == R.id.backBtn) {
            onBackPressed();
            // Slide-out animation that mirrors the slide-in used when opening BindingActivity.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (v.getId() == R.id.cancelBtn) {
            // Cancel only broadcasts the "exit_device_bind" action and does not finish this
            // activity itself.
            Intent intent = new Intent();
            intent.setAction("exit_device_bind");
            sendBroadcast(intent);
        }
    }


    @Override
    public void onSuccess(int type, Object response) {
        // Type 2 is the connect-AP request; results of any other type are ignored.
        switch (type) {
            case 2:
                Logger.info(TAG, "WLANCONNECTAP_TYPE success");
                break;
        }

    }

    @Override
    public void onError(int type, Object response) {
        switch (type) {
            case 2:
                Logger.error(TAG, "WLANCONNECTAP_TYPE error");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Checks length on every edit, so clearing the field disables Connect again; the text
        // colour set on enabling is not reset when the field empties.
        if (s.length() > 0) {
            passwordTypeText.setVisibility(View.VISIBLE);
            connectButton.setEnabled(true);
            connectButton.setTextColor(getResources().getColor(R.color.netconfigure_btn_color));
        } else {
            // INVISIBLE keeps the toggle's layout space, so the row does not shift when the first
            // character is typed.
            passwordTypeText.setVisibility(View.INVISIBLE);
            connectButton.setEnabled(false);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
