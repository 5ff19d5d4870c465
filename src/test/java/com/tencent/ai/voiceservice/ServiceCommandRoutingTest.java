/*
 * Runs one Robolectric test for each row of commands(). The second value in a row names the host
 * method that a service must call once the matching command is sent through TVSApi. The
 * constructor keeps only that name, and command() turns it back into the command kind that should
 * trigger it. The test registers a fresh VoiceServiceHarness as the host, sends the command and
 * waits for that call. The first row value only names the run in the report, through the "{0}"
 * pattern.
 */
package com.tencent.ai.voiceservice;

import com.tencent.ai.voiceservice.api.TVSApi;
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

    /**
     * Each row is {display name, host method}. The runner passes both values to the constructor
     * and makes one test instance per row, so there are ten runs in all.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> commands() {
        // The host method the service calls.
        return Arrays.asList(new Object[][]{
                {"TextCommand speaks (VpService)", "onTextAudio"},
                {"AnswerCommand shows (UIService)", "onIntentSceneParseFinished"},
                {"ListenCommand sets the volume (DSService)", "onPause"},
                {"ReminderCommand rings (ReminderService)", "onMessage"},
                {"ActionCommand dials (PhoneCallService)", "unregisterScene"},
                {"ServiceCommand translates (TranslateService)", "onExit"},
                {"ObjectCommand opens (OpenAppService)", "createChatScene"},
                {"HeartbeatCommand controls the headset (HeadsetControlService)", "onCheckPower"},
                {"MusicCommand starts music (QQMusicService)", "onPauseSong"},
                {"ResetCommand completes (CCService)", "notifyDone"},
        });
    }

    /**
     * The only per-row state: it picks the command in command() and is also the call awaited in
     * the test.
     */
    private final String hostMethod;

    public ServiceCommandRoutingTest(String name, String hostMethod) {
        this.hostMethod = hostMethod;
    }

    /**
     * Maps the awaited host method back to a command, setting only the fields that route it; for
     * example "onPauseSong" yields a MusicCommand with action 2. Any name not listed, which here
     * is only "notifyDone", falls to the default and gets a ResetCommand. A new row with an
     * unlisted method would therefore send a ResetCommand.
     */
    private Command command() {
        switch (hostMethod) {
            case "onTextAudio": {
                TextCommand command = new TextCommand();
                command.text = "你好";
                return command;
            }
            case "onIntentSceneParseFinished": {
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
            case "unregisterScene": {
                ActionCommand command = new ActionCommand();
                command.action2 = new QueryInfo();
                return command;
            }
            case "onExit": {
                ServiceCommand command = new ServiceCommand();
                command.action = 2;
                return command;
            }
            case "createChatScene": {
                // Built with no parsed answer; only the action field is set for this route.
                ObjectCommand command = new ObjectCommand(null);
                command.action = 1;
                return command;
            }
            case "onCheckPower": {
                HeartbeatCommand command = new HeartbeatCommand();
                command.action = 1;
                return command;
            }
            case "onPauseSong": {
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
        // Must exist before the send. Its constructor registers the host listeners, stops whatever
        // an earlier run left going and clears the calls seen so far.
        VoiceServiceHarness host = new VoiceServiceHarness();
        TVSApi.getInstance().sendCommand(command());
        // Fails with an AssertionError if the host is not called with this method within 20 s. The
        // call's arguments are not checked.
        host.await(hostMethod);
        // Reached only when the call came. After a failed run, the next harness's constructor
        // calls stopAll again.
        host.stopAll();
    }
}
