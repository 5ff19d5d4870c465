/*
 * Reacts to packets from the Bluetooth pipe. Each TLV item whose length value is 1 counts as a
 * wake-up, which starts an activity by implicit action only when a WX or QQOpen login token
 * exists. init must be called with a non-null context before packets arrive, because it registers
 * the listener and stores the application context that the login check and startActivity use.
 */
package com.tencent.ai.dobby.bluetooth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.data.BaseData;
import com.tencent.voice.service.layer.bluetooth.data.TlvPackage;
import com.tencent.voice.service.layer.translate.TranslateManager;

import java.util.Iterator;
import java.util.List;

/**
 * 蓝牙事件分发器
 */

public class BluetoothCmdDispatcher {

    private Context context;

    private BluetoothPipe.PacketListener bluetoothListener = new BluetoothPipe.PacketListener() {
        @Override
        public void onPacketReceived(TlvPackage receivedPackage) {
            List<BaseData> items = receivedPackage.getItems();
            Iterator<BaseData> iterator = items.iterator();
            while (iterator.hasNext()) {
                BaseData item = iterator.next();
                // The item's length value serves as the command code; values other than 1 are
                // ignored.
                int cmd = item.getLength();
                switch (cmd){
                    // 唤醒
                    case 1:
                        BluetoothCmdDispatcher.this.onWakeUpEvent();
                        break;
                }
            }
        }
    };

    private BluetoothCmdDispatcher(){

    }
    private static class BluetoothDispatcherHolder{
        /**
         * Created when getInstance first loads this holder class; class initialization runs only
         * once.
         */
        private static BluetoothCmdDispatcher instance = new BluetoothCmdDispatcher();
    }

    public static BluetoothCmdDispatcher getInstance(){
        return BluetoothDispatcherHolder.instance;
    }

    public void init(Context context){
        if(context == null){
            throw new NullPointerException("BluetoothCmdDispatcher init() context is NULL");
        }
        this.context = context.getApplicationContext();
        BluetoothPipe.getInstance().setPacketListener(bluetoothListener);
    }


    public void onWakeUpEvent() {
        startMainActivity();
    }

    private void startMainActivity() {
        boolean isLoggedIn = isLoggedIn();
        if(!isLoggedIn){
            Logger.log("BluetoothCmdDispatcher","startMainActivity() not logged in");
        }else{
            Intent activityIntent = new Intent();
            if(TranslateManager.getInstance().isTranslating()){
                activityIntent.setAction("com.tencent.ai.dingdang.action.WAKEUP_TRANSLATE");
            }else{
                activityIntent.setAction("com.tencent.ai.dingdang.action.HEADSET_WAKEUP");
            }
            // FLAG_ACTIVITY_NEW_TASK is required because the stored context is the application
            // context, not an Activity.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(activityIntent);
            } catch (ActivityNotFoundException e) {
                // A missing handler for the action is only printed, and the "called" log below is
                // written either way.
                e.printStackTrace();
            }
            Logger.log("BluetoothCmdDispatcher", "startMainActivity() called");
        }
    }


    public boolean isLoggedIn(){
        TvsLoginManager mLoginManager = TvsLoginManager.getInstance("YOUR_WECHAT_APP_ID","YOUR_QQ_APP_ID",context);
        boolean isWXLoggedIn =
                mLoginManager.hasToken(ELoginPlatform.WX,context);
        boolean isQQLoggedIn =
                mLoginManager.hasToken(ELoginPlatform.QQOpen,context);

        Logger.log("BluetoothCmdDispatcher","checkLogin() weChat: " + isWXLoggedIn + ", qq: " +isQQLoggedIn);

        // True when either platform holds a token. When both are false, a wake-up is only logged.
        return isWXLoggedIn || isQQLoggedIn;
    }
}
