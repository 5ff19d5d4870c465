/*
 * UI callback taking two event types, an int type and a Bundle; setIntentHandler gives it to key
 * 10 through setStatusListener.
 */
package com.tencent.ai.voiceservice.api;

import android.os.Bundle;

import com.tencent.ai.voiceservice.ui.event.UIEventType;

public interface IntentHandler {
    void setCallback(UIEventType eventType);

    boolean handleIntent(UIEventType eventType, UIEventType eventType2, int type, Bundle arguments);
}
