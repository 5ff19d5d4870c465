/*
 * Singleton that answers voice-service control callbacks for a Bluetooth headset: it reports the
 * headset battery level as spoken text and starts an A2DP connection, then reports back when the
 * system broadcasts that A2DP is connected. init must run first, because it stores the context,
 * registers this object as the control listener and registers the A2DP broadcast receiver.
 * onConnectA2dp records whether a connection was started, and the receiver uses that flag so the
 * connected event is sent once per accepted request. Both results go to the voice service as
 * TVSEvents with service id 16.
 */
package com.tencent.voice.service.layer.headset;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.ai.voiceservice.api.ControlListener;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.BluetoothHeadsetManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.BluetoothUtils;
import com.tencent.voice.service.layer.bluetooth.data.BatteryData;

public class HeadsetControlManager implements ControlListener {

  private static final String TAG = "HeadsetControlManager";

  private Context context;

  /**
   * True from an accepted connect request until the first STATE_CONNECTED broadcast; broadcasts
   * with any other state leave it set.
   */
  private boolean connectA2dpRequested;

  /**
   * 连接蓝牙耳机的广播
   */
  private BroadcastReceiver a2dpReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action;
      // Intent and action are both null-checked, and only the A2DP connection-state action is
      // acted on.
      if (intent != null) {
        action = intent.getAction();
        if (action != null) {
          switch (action) {
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
              handleA2dpStateChanged(intent);
              break;
          }
        }
      }
    }

    private void handleA2dpStateChanged(Intent intent) {
      // Integer.MIN_VALUE is the fallback when the extra is absent, so a broadcast without a state
      // can never match STATE_CONNECTED.
      int state = intent
          .getIntExtra(BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
      int previousState = intent
          .getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);

      Logger.d(TAG, "a2dpConnectionStateChanged: state: " + BluetoothUtils.getHeadsetStateName(state)
          + ", previousState: " + BluetoothUtils.getHeadsetStateName(previousState)
          + ", mConnectA2dpRequested: " + connectA2dpRequested);

      if (state == BluetoothA2dp.STATE_CONNECTED) {
        // Connections that were not requested through onConnectA2dp send no event, and the flag is
        // cleared before sending so a repeated CONNECTED broadcast does not report twice.
        if (connectA2dpRequested) {
          connectA2dpRequested = false;
          sendA2dpConnectedResult();
        }
      }
    }
  };

  private HeadsetControlManager() {
  }

  private static class InstanceHolder {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static HeadsetControlManager instance = new HeadsetControlManager();
  }

  public static HeadsetControlManager getInstance() {
    return InstanceHolder.instance;
  }

  public void init(Context context) {
    this.context = context;

    TVSApi.getInstance().registerControlListener(this);

    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
    this.context.registerReceiver(a2dpReceiver, filter);
  }

  @Override
  public void onCheckPower() {
    Logger.d(TAG, "onCheckPower called");
    BatteryData typeTwoPacket = BluetoothPipe.getInstance().getTypeTwoPacket();
    // A battery value of 0 is handled like a missing packet and yields the failure text; otherwise
    // the int cast drops any fraction, e.g. 57.9 is spoken as 57%.
    if (typeTwoPacket != null && typeTwoPacket.getBattery() != 0) {
      sendCheckPowerResult("耳机还有" + (int) typeTwoPacket.getBattery() + "%的电量");
    } else {
      sendCheckPowerResult("获取耳机电量失败");
    }
  }

  @Override
  public boolean onConnectA2dp() {
    // A false result means no connection was started, so a later connected broadcast is not
    // reported; it also overwrites any request that was still pending.
    connectA2dpRequested = BluetoothHeadsetManager.getInstance().connectA2dp();
    Logger.d(TAG, "onConnectA2dp called mConnectA2dpRequested: " + connectA2dpRequested);
    return connectA2dpRequested;
  }

  private void sendCheckPowerResult(String str) {
    Logger.d(TAG, "sendCheckPowerResult() called with: speakText = [" + str + "]");
    TVSEvent tvsEvent = new TVSEvent();
    // Both events in this class use service id 16 and differ only in eventType; this one carries
    // the text to speak under EXTRA_KEY_SPEAK_TEXT.
    tvsEvent.serviceId = 16;
    tvsEvent.eventType = 16000;
    tvsEvent.extra = new Bundle();
    tvsEvent.extra.putString("EXTRA_KEY_SPEAK_TEXT", str);
    TVSApi.getInstance().sendEvent(tvsEvent);
  }

  private void sendA2dpConnectedResult() {
    Logger.d(TAG, "sendA2dpConnectedResult() called");
    TVSEvent tvsEvent = new TVSEvent();
    tvsEvent.serviceId = 16;
    // Unlike the battery event, this one has no extra Bundle and no text.
    tvsEvent.eventType = 16016;
    TVSApi.getInstance().sendEvent(tvsEvent);
  }
}
