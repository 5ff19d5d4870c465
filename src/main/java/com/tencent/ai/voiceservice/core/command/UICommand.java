package com.tencent.ai.voiceservice.core.command;

import android.os.Bundle;

import com.tencent.ai.voiceservice.ui.event.UIEventType;

/**
 * Command for the voice UI service (id 10): shows uiEvent (sound and animation of that state),
 * with extras for it; nextCommand runs when it is over.
 */
public class UICommand extends Command {

    public UIEventType uiEvent;
    public Bundle extras;

    public UICommand() {
        // The service id is fixed. extras may stay null.
        super(10);
    }

    @Override
    public String toString() {
        return super.toString() + "，uiEvent : " + uiEvent;
    }
}
