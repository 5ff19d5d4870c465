/*
 * Fallback service that takes a request command, produces no follow-up commands and gives up its
 * priority after every call. It returns null for events, for its name and for its global status.
 */
package com.tencent.ai.voiceservice.service;

import android.util.Log;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.RequestCommand;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * 兜底服务类
 */
public class DefaultService extends ServiceBase {

    private static final String TAG = DefaultService.class.getSimpleName();


    public DefaultService(){
        // Service id 19 with starting priority 40. comparePriority therefore ranks it below
        // services started at higher values, such as TextInputService at 560.
        super(19, 40) ;
    }

    @Override
    public int getCommandPriority(Command command) {
        return 0;
    }

    @Override
    public List<Command> handleCommand(Command serviceCommand) {
        Log.d(TAG, "handleCommand");
        final List<Command> others = new ArrayList<>();
        if (serviceCommand != null) {
            // A non-null command must be a RequestCommand, or this cast fails.
            RequestCommand request = (RequestCommand) serviceCommand;
            isListenerBusy();
        }
        // This also runs for null input. After any call the priority is -1, so hasPriority() stays
        // false until the field is set again.
        resetPriority();
        return others;
    }

    @Override
    public List<Command> handleEvent(TVSEvent tvsEvent) {
        return null;
    }

    @Override
    public String getServiceName() {
        return null;
    }

    @Override
    public UIEventType parseGlobalStatus() {
        return null;
    }
}
