/*
 * Shows discovered devices as swipeable pages in a bottom-sheet dialog and routes Bluetooth
 * connection results to the page on screen. setDevices builds one ScanDeviceView per device and
 * registers this dialog as each card's callback. Cards then lock and unlock paging while pairing,
 * and ask the dialog to close when done. show subscribes to the BluetoothPipe observer and a
 * headset broadcast receiver, and dismiss removes both. Each dismiss must follow a show, and
 * setDevices must run before results can reach a card.
 */
package com.tencent.ai.dobby.widget;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.manager.DeviceInfo;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.AbsBluetoothReceiver;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.BluetoothUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanWifiDialog extends Dialog implements ScanDeviceView.ScanDeviceCallback {

    /**
     * Used for building cards and for registering and unregistering the receiver.
     */
    private Context context;

    private DeviceViewPager viewPager;
    private IndicatorView indicator;
    private ImageView closeButton;    // 点击关闭
    private DevicePagerAdapter adapter;
    private BluetoothPipe.PipeObserver pipeListener = new BluetoothPipe.PipeObserver() {
        @Override
        public void onConnected(final BluetoothDevice device) {
            Logger.debug("ScanWifiDialog", "onBluetoothPipeConnected() called with: device = [" + device + "]");
            // Success from the pipe goes to the card on screen, which ignores other addresses.
            onDeviceConnected(device);
        }

        @Override
        public void onConnectFailed(int reason, BluetoothDevice device) {
            Logger.debug("ScanWifiDialog", "onBluetoothPipeConnectFailed() called with: reason = [" + reason + "]");
            onDeviceConnectFailed(device);
        }


    };
    private BroadcastReceiver bluetoothReceiver = new AbsBluetoothReceiver() {
        @Override
        protected void onDeviceReceive(Context context, Intent intent, BluetoothDevice device) {
            Logger.debug("ScanWifiDialog", "mBluetoothReceiver intent = [" + intent +
                    "], device = [" + device + "]");
            switch (intent.getAction()) {
                case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                    int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                    Logger.debug("ScanWifiDialog", "mBluetoothReceiver onReceive state = [" + BluetoothUtils.getHeadsetStateName(state) + "]");
                    // A headset state of 0, STATE_DISCONNECTED in BluetoothProfile, is reported as
                    // a connect failure.
                    if (state == 0) {
                        onDeviceConnectFailed(device);
                    }
                    break;
                // Pairing request and cancel broadcasts are received but cause no action.
                case "android.bluetooth.device.action.PAIRING_REQUEST":
                case "android.bluetooth.device.action.PAIRING_CANCEL":
                default:
                    break;
            }
        }


    };

    public ScanWifiDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        Window window = getWindow();
        // requestFeature must run before setContentView; Android throws if it is called once
        // content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_wifi_dialog);
        // Zero padding, full width, bottom gravity and a null background make the window a
        // full-width sheet along the screen's bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawable(null);
        viewPager = (DeviceViewPager) findViewById(R.id.scanViewPager);
        indicator = (IndicatorView) findViewById(R.id.id_indicator);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanWifiDialog.this.dismiss();
            }
        });
    }

    public void setDevices(List<DeviceInfo> devices) {
        // Every card is built and bound up front, and the adapter keeps them all, so pages are
        // reused rather than recreated.
        final List<ScanDeviceView> list = new ArrayList<>();
        for (DeviceInfo deviceInfo : devices) {
            ScanDeviceView view = new ScanDeviceView(context);
            view.bind(deviceInfo, this);
            list.add(view);
        }

        adapter = new DevicePagerAdapter(list);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onDone() {
        // Cards call this after network setup starts or pairing completes; the check avoids
        // dismissing, and unregistering the receiver, twice.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onPairingStarted() {
        // Keeps the pairing card on screen, since results are delivered only to the current page.
        viewPager.setDisableSwipe(true);
    }

    @Override
    public void onPairingEnded() {
        viewPager.setDisableSwipe(false);
    }

    @Override
    public void show() {
        super.show();
        Logger.debug("ScanWifiDialog", "show() called");
        // Re-enables paging in case a previous showing ended with a card still locked.
        viewPager.setDisableSwipe(false);
        // 注册蓝牙
        BluetoothPipe.getInstance().addObserver(pipeListener);
        // 注册蓝牙
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        intentFilter.addAction("android.bluetooth.device.action.PAIRING_CANCEL");
        context.registerReceiver(bluetoothReceiver, intentFilter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger.debug("ScanWifiDialog", "dismiss() called");
        BluetoothPipe.getInstance().removeObserver(pipeListener);
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
        // which is why dismiss must pair with a show.
        context.unregisterReceiver(bluetoothReceiver);
    }

    /**
     * Returns null before setDevices or when the pager has no pages.
     */
    private ScanDeviceView getCurrentDeviceView() {
        if (adapter == null) {
            return null;
        }
        int index = viewPager.getCurrentItem();
        return adapter.getDeviceView(index);
    }

    private void onDeviceConnectFailed(BluetoothDevice device) {
        ScanDeviceView view = getCurrentDeviceView();
        if (view != null) {
            view.onBluetoothConnectFailed(device);
        }
    }

    private void onDeviceConnected(BluetoothDevice device) {
        ScanDeviceView view = getCurrentDeviceView();
        if (view != null) {
            view.onBluetoothConnected(device);
        }
    }

    /**
     * Wraps the prebuilt cards: each page object is the card view itself, added to and removed
     * from the pager without being recreated.
     */
    private class DevicePagerAdapter extends PagerAdapter {
        private List<ScanDeviceView> views;

        public DevicePagerAdapter(List<ScanDeviceView> views) {
            this.views = views;
        }

        public ScanDeviceView getDeviceView(int index) {
            // Covers null, empty and past-the-end indexes; for example, index 3 with three cards
            // returns null.
            if (views == null || views.isEmpty() || index >= views.size()) {
                return null;
            }

            return views.get(index);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity compare works because instantiateItem returns the view it added.
            return (view == object);
        }
    }
}
