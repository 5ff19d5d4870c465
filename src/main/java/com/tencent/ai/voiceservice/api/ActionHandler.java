/*
 * Callback for UI commands; TVSApi.setActionHandler hands it to the key-10 module through
 * setUIListener.
 */
package com.tencent.ai.voiceservice.api;

import android.os.Bundle;

import com.tencent.ai.voiceservice.ui.event.UIEventType;

public interface ActionHandler {
    void setListener(UIEventType uiEventType);

    boolean handleCommand(UIEventType uiEventType, String command, String extra, Bundle arguments);
}
