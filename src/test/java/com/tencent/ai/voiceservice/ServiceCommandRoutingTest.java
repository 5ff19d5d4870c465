package com.tencent.ai.voiceservice;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.ActionCommand;
import com.tencent.ai.voiceservice.core.command.AnswerCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.HeartbeatCommand;
import com.tencent.ai.voiceservice.core.command.ListenCommand;
import com.tencent.ai.voiceservice.core.command.MusicCommand;
import com.tencent.ai.voiceservice.core.command.ObjectCommand;
import com.tencent.ai.voiceservice.core.command.ReminderCommand;
import com.tencent.ai.voiceservice.core.command.ResetCommand;
import com.tencent.ai.voiceservice.core.command.ServiceCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.scenes.contact.QueryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Each command kind sent through TVSApi reaches its service, which calls the host. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ServiceCommandRoutingTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> commands() {
        // Host method the service calls, then the event with which the host ends the job (service
        // id, event type; 0 when the service ends it itself).
        return Arrays.asList(new Object[][]{
                {"TextCommand speaks (VpService)", "onTextAudio", 0, 0},
                {"AnswerCommand shows (UIService)", "setData", 0, 0},
                {"ListenCommand pauses (DSService)", "onPause", 5, 5004},
                {"ReminderCommand rings (ReminderService)", "onMessage", 3, 3000},
                {"ActionCommand dials (PhoneCallService)", "updateScene", 12, 12001},
                {"ServiceCommand translates (TranslateService)", "onContext", 17, 17000},
                {"ObjectCommand opens (OpenAppService)", "createChatScene", 0, 0},
                {"HeartbeatCommand controls the headset (HeadsetControlService)", "onStart", 16, 16000},
                {"MusicCommand starts music (QQMusicService)", "onSessionStart", 0, 0},
                {"ResetCommand completes (CCService)", "notifyDone", 0, 0},
        });
    }

    private final String hostMethod;
    private final int doneService;
    private final int doneEvent;

    public ServiceCommandRoutingTest(String name, String hostMethod, int doneService, int doneEvent) {
        this.hostMethod = hostMethod;
        this.doneService = doneService;
        this.doneEvent = doneEvent;
    }

    private Command command() {
        switch (hostMethod) {
            case "onTextAudio": {
                TextCommand command = new TextCommand();
                command.text = "你好";
                return command;
            }
            case "setData": {
                AnswerCommand command = new AnswerCommand();
                command.sceneData = AnswerSpeaker.createTtsData("你好");
                return command;
            }
            case "onPause":
                return new ListenCommand();
            case "onMessage": {
                ReminderCommand command = new ReminderCommand();
                command.action = 4;
                return command;
            }
            case "updateScene": {
                ActionCommand command = new ActionCommand();
                command.action2 = new QueryInfo();
                return command;
            }
            case "onContext": {
                ServiceCommand command = new ServiceCommand();
                command.action = 2;
                return command;
            }
            case "createChatScene": {
                ObjectCommand command = new ObjectCommand(null);
                command.action = 1;
                return command;
            }
            case "onStart": {
                HeartbeatCommand command = new HeartbeatCommand();
                command.action = 1;
                return command;
            }
            case "onSessionStart": {
                MusicCommand command = new MusicCommand();
                command.action = 2;
                return command;
            }
            default: {
                ResetCommand command = new ResetCommand();
                command.action = 1;
                return command;
            }
        }
    }

    @Test
    public void commandReachesItsService() throws Exception {
        VoiceServiceHarness host = new VoiceServiceHarness();
        Command command = command();
        TVSApi.getInstance().sendCommand(command);
        host.await(hostMethod);
        if (doneService != 0) {
            TVSEvent done = new TVSEvent();
            done.serviceId = doneService;
            done.eventType = doneEvent;
            done.messageId = command.id;
            done.extra = new Bundle();
            done.extra.putInt("key_call_state", TelephonyManager.CALL_STATE_IDLE);
            TVSApi.getInstance().sendEvent(done);
        }
        host.stopAll();
    }
}
