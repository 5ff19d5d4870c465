/*
 * Runs a camera QR-code scanner and hands the first decoded text back to the app. initViews()
 * binds the ZXingView and makes this activity its delegate; onCreate() then makes three calls on
 * it, and onDestroy() makes two more before the activity is torn down. On a successful scan the
 * phone vibrates for 200 ms, the text is stored and passed to the "scanQRCode" React callback, and
 * the page closes.
 */
package com.tencent.ai.dobby.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.react.ReactCallbackManager;
import com.tencent.ai.voiceservice.log.Logger;

public class ScanQRCodeViewActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {

    private ImageView backButton;
    private ImageView albumButton;
    private QRCodeView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // qrCodeView is assigned in initViews(), so these calls rely on that having run first.
        qrCodeView.b();
        qrCodeView.i();
        qrCodeView.d();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_new_qrcode;
    }

    @Override
    protected void initViews() {
        qrCodeView = (ZXingView) findViewById(R.id.zxingview);
        qrCodeView.setDelegate(this);

        backButton = findViewById(R.id.image_QRCodeView_back);
        backButton.setOnClickListener(this);

        albumButton = findViewById(R.id.image__QRCodeView_open_photoalbum);
        albumButton.setOnClickListener(this);

        mToolBar = findViewById(R.id.toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.verbose("ScanQRCodeViewActivity", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.verbose("ScanQRCodeViewActivity", "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.verbose("ScanQRCodeViewActivity", "onResume");
    }

    @Override
    protected void onDestroy() {
        qrCodeView.c();
        qrCodeView.g();
        super.onDestroy();
        Logger.verbose("ScanQRCodeViewActivity", "onDestroy");
    }

    private void vibrate()
    {
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {

        vibrate();

        // The decoded text goes unchanged to ConversationDataManager as the "express_num" extra of
        // exchange type 136 and to the React callback; finish() follows, so one scan ends the
        // page.
        int exchangeType = 136;
        ConversationDataManager.getInstance().updateExtra(exchangeType, "express_num", result);
        ReactCallbackManager.getInstance().invokeCallback("scanQRCode", result);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // After a camera error the page stays open, and only a toast is shown.
        Toast.makeText(this, "打开相机失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

        // Only the back image closes the page; no other view id is acted on here.
        if (v.getId() == R.id.image_QRCodeView_back) {
            finish();
        }
    }
}
