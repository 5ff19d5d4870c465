/*
 * Base for scene handlers that append reply commands to a shared list. Both entry points delegate
 * to handleResponse, which stores the request and asks processUncompletedSession whether it is
 * handled. When the request's session flag is false and a no-screen answer exists, that method
 * appends a text command carrying a wake-up UI event, then an answer command with the tips as TTS
 * data. The protected helpers forward to AnswerSpeaker, so subclasses build replies and scene data
 * the same way.
 */
package com.tencent.ai.voiceservice.scenes.base;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.AnswerCommand;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.IndexCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.core.command.UICommand;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import java.util.List;

/**
 * 所有场景处理的基类
 */
public abstract class BaseScene {

    /**
     * Scene identity; equals and isSceneName compare only this value, so different subclasses
     * sharing a name are equal.
     */
    public String sceneName;
    public CommandSink sessionHandler;
    public Object extra;

    /**
     * Holds the last request passed to handleResponse and is overwritten on each call.
     */
    private SceneRequest aiResponse;

    /**
     * Both default entry points run the same session check; subclasses override processService for
     * their own parsing.
     */
    public boolean processFallback(SceneRequest aiResponse, List<Command> commands) {
        return handleResponse(aiResponse, commands);
    }

    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        return handleResponse(aiResponse, commands);
    }

    /**
     * Returns true when commands is null or the session is still open. Returns false only when
     * processUncompletedSession returns false, for example when the session is complete.
     */
    private boolean handleResponse(SceneRequest rsp, List<Command> commands) {
        // Starting at true means a null command list is reported as handled even though nothing is
        // added.
        boolean result = true;

        Logger.d("SceneBase", "handleResponse : " + sceneName + ", response : " + rsp);
        this.aiResponse = rsp;

        if (commands == null) {
            Logger.i("SceneBase", "commands is null! ");

        } else if (!processUncompletedSession(rsp, commands)) {
            result = false;
        } else {
            Logger.i("SceneBase", "session not complete...");
        }

        return result;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so an unnamed scene matches a null name.
     */
    public boolean isSceneName(String name) {
        return TextUtils.equals(this.sceneName, name);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof already rejects null. Only sceneName is compared, so the subclass type plays
        // no part.
        if (obj != null && obj instanceof BaseScene) {
            return isSceneName(((BaseScene) obj).sceneName);
        }
        return false;
    }

    protected TextCommand replyWithText(String text, List<Command> commands) {
        return AnswerSpeaker.replyWithText(text, commands);
    }

    protected TextCommand replyWithTts(String ttsText, List<Command> commands) {
        return AnswerSpeaker.replyWithTts(ttsText, commands);
    }

    protected void addData(SceneData data, List<Command> commands) {
        AnswerSpeaker.addData(data, commands);
    }

    // 会话未结束时返回 true，并在有播报文本时追加唤醒和回答指令
    private boolean processUncompletedSession(SceneRequest aiResponse, List<Command> commands) {
        // A null request returns false, which handleResponse passes on as unhandled.
        if (aiResponse != null && commands != null) {
            Logger.i("SceneBase", "processUncompletedSession() called with: aiResponse = [" + aiResponse + "], commands = [" + commands + "], mSessionContext: " + aiResponse.sessionContext);
            // True when the request's session flag is false; commands are appended only on this
            // branch.
            boolean result = !aiResponse.session;
            if (result) {

                String tts = aiResponse.noScreenAnswer;
                Logger.i("SceneBase", "processUncompletedSession speakText: "  + tts +  ", aiResponse.tips: " +  aiResponse.tips);
                if (!TextUtils.isEmpty(tts)) {
                    IndexCommand iCmd = new IndexCommand();
                    iCmd.action = 1;
                    // The index command carries the wake-up source in index and the translate mode
                    // in total, and is chained after the wake-up UI event via nextCommand.
                    iCmd.index = aiResponse.sessionContext.getWakeUpSource();
                    iCmd.total = aiResponse.sessionContext.getTranslateMode();

                    UICommand uiCommand = new UICommand();
                    uiCommand.action = 1;
                    uiCommand.uiEvent = UIEventType.WAKE_UP;
                    uiCommand.nextCommand = iCmd;

                    TextCommand command = new TextCommand();
                    command.text = tts;
                    command.uiCommand = uiCommand;

                    // The text command is added before the answer command, so the list holds the
                    // display reply first and the TTS data second.
                    commands.add(command);

                    AnswerCommand answerCommand = new AnswerCommand();
                    answerCommand.action = 0;
                    // The tips, not the no-screen answer, become the TTS data.
                    answerCommand.sceneData = AnswerSpeaker.createTtsData(aiResponse.tips);
                    commands.add(answerCommand);
                }
            }
            return result;
        }
        return false;
    }

    protected SceneData createData(int type, Object data) {
        return AnswerSpeaker.createData(type, data);
    }

    protected SceneData createData(int type, Object data, int comeFrom) {
        return AnswerSpeaker.createData(type, data, comeFrom);
    }

    public SceneData createTtsData(String tipsTxt) {
        return AnswerSpeaker.createTtsData(tipsTxt);
    }

    /**
     * Contract for the sessionHandler field; this class stores it but never calls it itself.
     */
    public interface CommandSink {
        void addCommand(BatchCommand cmd);
        Command getCommand();
        Command getFilteredCommand(boolean isWakeUp);
    }
}
