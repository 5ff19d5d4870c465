/*
 * Single callback that reports the UI event type of received data.
 */
package com.tencent.ai.voiceservice.api;

import com.tencent.ai.voiceservice.ui.event.UIEventType;

public interface DataListener {
    void onDataReceived(UIEventType eventType);
}
