/*
 * Gets the system AudioManager and forwards audio-focus changes and phone call-state changes to a
 * single Listener. The constructor registers only the call-state listener with TelephonyManager.
 * focusListener forwards focus changes only after it has been passed to a focus request.
 */
package com.tencent.voice.service.layer.volume;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 音频焦点相关的类
 */

public class AudioFocusHelper {

  protected AudioManager audioManager;
  private Listener listener;

  public interface Listener {

    void onFocusChanged(int state);

    void onPhoneStateChanged(int statue, String number);
  }

  AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int focusChange) {
      // The listener may be null, in which case the change is dropped.
      if (listener != null) {
        listener.onFocusChanged(focusChange);
      }
    }
  };

  PhoneStateListener phoneListener = new PhoneStateListener() {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      if (listener != null) {
        listener.onPhoneStateChanged(state, incomingNumber);
      }
      // The superclass is called after the change has been forwarded to the listener.
      super.onCallStateChanged(state, incomingNumber);
    }
  };

  public AudioFocusHelper(Context context, Listener listener) {
    this.listener = listener;
    // Using the application context keeps the helper from holding on to an Activity.
    Context app = context.getApplicationContext();
    // The listen call with LISTEN_CALL_STATE starts call-state callbacks at once, during
    // construction.
    audioManager = ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
    ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
        .listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
  }

  public AudioManager getAudioManager() {
    return audioManager;
  }
}
