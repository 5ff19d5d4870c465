/*
 * Turns app-opening commands into scenes and spoken replies through a registered SceneFactory.
 * handleCommand reads an ObjectCommand. Actions 1 and 2 create chat and help scenes and return the
 * commands grouped in the incoming command. Any other action dispatches on the intent of the
 * response payload to a matching factory method, then appends TTS and data commands built by
 * AnswerSpeaker. Priority is reset after every handled command, including a null one, and events
 * are ignored.
 */
package com.tencent.ai.voiceservice.service;

import android.text.TextUtils;

import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.ObjectCommand;
import com.tencent.ai.voiceservice.api.SceneFactory;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.DefaultText;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.answer.AnswerScene;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

public class OpenAppService extends ServiceBase {
    /**
     * May stay null. Actions 1 and 2 then still return the grouped commands, while other actions
     * return an empty list.
     */
    private SceneFactory appCallback;

    public OpenAppService() {
        super(15, 10);
    }

    @Override
    public void onAttach(Command cmd) {
        super.onAttach(cmd);
    }

    @Override
    public int getCommandPriority(Command cmd) {
        return 0;
    }

    @Override
    public List<Command> handleCommand(Command cmd) {
        Logger.info("OpenAppService", "handleCommand()... command = " + cmd);
        List<Command> list = new ArrayList<>();
        if (cmd != null) {
            // Callers must pass an ObjectCommand; any other non-null type makes this cast throw
            // ClassCastException.
            ObjectCommand command = (ObjectCommand) cmd;
            switch (command.action) {
            case 1:
                if (appCallback != null) {
                    appCallback.createChatScene(null);
                }
                // getResultList can return null, which then becomes the method's result instead of
                // the empty list.
                list = getResultList(command);
                break;

            case 2:
                if (appCallback != null) {
                    appCallback.createHelpScene(null);
                }
                list = getResultList(command);
                break;

            default:
                ResponseData response = command.payload;
                String intent = response.getIntent();
                // Each recognised intent picks one factory method and one data code for
                // AnswerSpeaker.createData: 143, 144, 145, 177 or 205. The intents run and
                // web_browser share the wake-up scene.
                if (appCallback != null) {
                    if (TextUtils.equals(intent, "run")
                            || TextUtils.equals(intent, "web_browser")) {
                        AnswerScene.Result result1 = appCallback.createWakeUpScene(response);
                        // TTS is added only for non-empty text, and data only when a payload
                        // exists. The call and message branches add data even when the payload is
                        // null.
                        if (!TextUtils.isEmpty(result1.text)) {
                            AnswerSpeaker.replyWithTts(result1.text, list);
                        }
                        if (result1.payload != null) {
                            AnswerSpeaker.addData(
                                    AnswerSpeaker.createData(143, result1.payload), list);
                        }
                    } else if (TextUtils.equals(intent, "call")) {
                        AnswerScene.Result result1 = appCallback.createAsrScene(response);
                        if (!TextUtils.isEmpty(result1.text)) {
                            AnswerSpeaker.replyWithTts(result1.text, list);
                        }
                        AnswerSpeaker.addData(AnswerSpeaker.createData(144, result1.payload),
                                list);
                    } else if (TextUtils.equals(intent, "message")) {
                        AnswerScene.Result result1 = appCallback.createNluScene(response);
                        if (!TextUtils.isEmpty(result1.text)) {
                            AnswerSpeaker.replyWithTts(result1.text, list);
                        }
                        AnswerSpeaker.addData(AnswerSpeaker.createData(145, result1.payload),
                                list);
                    } else if (TextUtils.equals(intent, "navigation")) {
                        // Navigation adds both the reply and the data with code 177, without
                        // checking for empty text or a null payload.
                        AnswerScene.Result result1 = appCallback.createTtsScene(response);
                        AnswerSpeaker.replyWithTts(result1.text, list);
                        AnswerSpeaker.addData(AnswerSpeaker.createData(177, result1.payload),
                                list);
                    } else if (TextUtils.equals(intent, "album_search")) {
                        // The music scene result is used directly as the data payload with code
                        // 205, and no reply is spoken.
                        AnswerSpeaker.addData(
                                AnswerSpeaker.createData(205,
                                        appCallback.createMusicScene(response)), list);
                    } else if (TextUtils.equals(intent, "run_sys_settings")) {
                        // run_sys_settings only speaks; no data command is added.
                        AnswerScene.Result result1 = appCallback.createTranslateScene(response);
                        if (!TextUtils.isEmpty(result1.text)) {
                            AnswerSpeaker.replyWithTts(result1.text, list);
                        }
                    } else {
                        // 无法识别的意图，播报默认回复
                        AnswerSpeaker.replyWithTts(DefaultText.getDefaultText(), list);
                    }
                }
                break;
            }
        }
        // Every returning path ends here, including a null command, so priority is reset after
        // each handled command.
        resetPriority();
        return list;
    }

    @Override
    public List<Command> handleEvent(TVSEvent evet) {
        return new ArrayList<>();
    }

    @Override
    public String getServiceName() {
        return "OpenAppService";
    }

    @Override
    public UIEventType parseGlobalStatus() {
        return UIEventType.IDLE;
    }

    public void registerCallback(SceneFactory callback) {
        Logger.debug("OpenAppService", "register callback:" + callback);
        this.appCallback = callback;
    }

    /**
     * Returns the commands grouped inside the given command. It returns null for a null command or
     * when asCommandGroup yields null.
     */
    private List<Command> getResultList(Command command) {
        List<Command> list = null;
        if (command != null) {
            BatchCommand comList = asCommandGroup(command);
            if (comList != null) {
                list = comList.commands;
            }
        }
        return list;
    }
}
