/*
 * Receives media button broadcasts, takes the KeyEvent from the intent extras and forwards the key
 * code of each key release to MediaSessionManager. It ignores intents that have no extras or no
 * readable key event.
 */
package com.tencent.voice.service.layer.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.ai.voiceservice.log.Logger;

public class MediaButtonEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.w("MediaButtonEventReceiver", "onReceive() called with: intent is NULL");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger.w("MediaButtonEventReceiver", "onReceive() called with: extras is NULL");
            return;
        }
        KeyEvent event = null;
        try {
            // If the extra is not a KeyEvent, the cast failure is caught and event stays null, so
            // the method returns below.
            event = (KeyEvent) bundle.get(Intent.EXTRA_KEY_EVENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("MediaButtonEventReceiver", "onReceive() called with: context = [" + context
                + "], intent = [" + intent + "] keyEvent: "+event);
        if (event == null) {
            Logger.d("MediaButtonEventReceiver", "onReceive() called with: keyEvent is NULL");
            return;
        }
        // Only ACTION_UP is forwarded, so one press and release gives a single handleKeyEvent call
        // instead of two.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        int key_Code = event.getKeyCode();
        MediaSessionManager.getInstance().handleKeyEvent(key_Code);
    }
}
