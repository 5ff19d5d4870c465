/*
 * Turns text or semantic input into server requests through the AIRecordManager singleton and then
 * follows that manager's callbacks. handleEvent builds a SemanticCommand from an event's input
 * text or, if that is empty, from its serialized semantic, and records whether TTS is wanted.
 * handleCommand either posts the text to a main-thread handler, which sends it after 100 ms, or
 * sends the semantic at once. onAttach registers this service as the record callback. The semantic
 * begin, result, timeout and error callbacks then drive the state: 5 while analysing, which shows
 * as THINKING, and back to -1 with priority reset when finished. Scenes from a result are handed
 * straight to SceneController rather than returned as commands.
 */
package com.tencent.ai.voiceservice.service;

import DalvaNix.Semantic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.tts.StateManager;
import com.tencent.ai.voiceservice.tts.UICallbackManager;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.SemanticCommand;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

/**
 *  文本输入服务
 *  注意：
 *      输入文本识别结果，场景控制使用主动控制方式(Scene Control)，而不是通过输出指令的方式实现
 */
public class TextInputService extends ServiceBase implements Handler.Callback, AIRecordManager.RecordCallback {

    private Handler handler;

    /**
     * Set from each event's EXTRA_KEY_TTS flag, which is false when absent, and applied to
     * StateManager when analysis begins or times out.
     */
    private boolean ttsEnabled = false ;

    public TextInputService() {
        // Id 14 with starting priority 560. onAttach restores 560, and handleCommand lowers it to
        // 400.
        super(14, 560) ;
        // The handler is bound to the main looper with this class as its callback, so
        // handleMessage runs on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }


    @Override
    public void onAttach(Command command) {
        super.onAttach(command);
        // Registers this service with AIRecordManager so the record and semantic callbacks below
        // reach it. Priority is set back to 560 on every attach.
        AIRecordManager.getInstance().setCallback(this);
        this.priority = 560 ;
    }

    @Override
    public int getCommandPriority(Command command) {
        return 200;
    }


    @Override
    public List<Command> handleCommand(Command serviceCommand) {
        Logger.info("TextInputService","handleCommand()... command = " + serviceCommand);
        List<Command> tvsCommands = new ArrayList<Command>();
        if (serviceCommand != null && serviceCommand instanceof SemanticCommand) {
            SemanticCommand command = (SemanticCommand) serviceCommand;
            // Action 1 carries plain text and action 2 a parsed Semantic. Any other action sends
            // nothing but still lowers the priority.
            switch (command.action) {
                case 1:
                    String text = command.text;
                    // The text is not sent here. Message 0 is posted to the main-thread handler,
                    // and handleMessage forwards it to the server about 100 ms later.
                    Message message = new Message();
                    message.what = 0 ;
                    message.obj = text ;
                    handler.sendMessageDelayed(message, 100) ;
                    break;
                case 2:
                    Semantic semantic = command.semantic ;
                    // The semantic is sent at once on the calling thread, without the delay used
                    // for text.
                    AIRecordManager.getInstance().sendSemanticToServer(semantic, new SessionContext(1, 0));
                    break;
            }
        }
        // Runs for every command, matched or not, and drops priority from 560 to 400. The result,
        // timeout and error callbacks later reset it to -1.
        this.priority = 400 ; // 优先级修改
        return tvsCommands;
    }

    @Override
    public List<Command> handleEvent(TVSEvent tvsEvent) {
        Logger.info("TextInputService","handleEvent()... event = " + tvsEvent);
        List<Command> tvsCommands = new ArrayList<Command>();
        // No command is produced without extras. Every event with extras overwrites ttsEnabled.
        if (tvsEvent.extra != null) {
            String inputText = tvsEvent.extra.getString("EXTRA_KEY_INPUT_TEXT");
            ttsEnabled = tvsEvent.extra.getBoolean("EXTRA_KEY_TTS") ;
            SemanticCommand command = null ;
            // Non-empty text takes precedence, and the semantic is read only when the text is null
            // or empty. For example, text "" with a semantic present yields the semantic command.
            if (!TextUtils.isEmpty(inputText)) {
                command = new SemanticCommand(inputText) ;
            } else {
                Semantic semantic = (Semantic) tvsEvent.extra.getSerializable("EXTRA_KEY_SEMANTIC");
                if (semantic != null) {
                    command = new SemanticCommand(semantic) ;
                }
            }
            if (command != null) {
                tvsCommands.add(command);
            }
        }
        return tvsCommands;

    }

    @Override
    public String getServiceName() {
        return "TextInputService";
    }

    @Override
    public UIEventType parseGlobalStatus() {
        // Only state 5, set in onSemanticBegin, maps to THINKING. -1 and every other state map to
        // IDLE.
        return getState() == 5 ? UIEventType.THINKING : UIEventType.IDLE ;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // Returning false lets the Handler's own handleMessage run as well.
            AIRecordManager.getInstance().sendTextToServer((String) msg.obj);
        }
        return false;
    }

    @Override
    public void onRecordStarted() {
        Logger.info("TextInputService","onRecordStarted()...");
    }

    @Override
    public void onSpeechBegin() {
        Logger.info("TextInputService","onRecordVoiceStarted()...");
    }

    @Override
    public void onRecordTimeout(int retCode) {
        Logger.info("TextInputService","onRecordTimeout()... timeoutMS = " + retCode);
    }

    @Override
    public void onSemanticTimeout(int timeoutMs) {
        Logger.info("TextInputService","onDobbyAnalysisTimeout()... timeoutMS = " + timeoutMs);
        // The timeout uses setStatus without override, so a foreground service pushes IDLE
        // globally. The result and error paths pass true instead.
        setStatus(-1);
        resetPriority();
        StateManager.getInstance().setEnabled(this.ttsEnabled);
    }

    @Override
    public void onRecordStopped(int type) {
        Logger.info("TextInputService","onRecordStopped()...");
    }

    @Override
    public void onRecognizeStarted() {
        Logger.info("TextInputService","onRecognizeStarted()...");
    }

    @Override
    public void onTextResult(String text, boolean isFinal) {
        Logger.info("TextInputService","onRecognizeStopped()..." + "result = " + text + ", exitIfEmpty = " + isFinal);
    }

    @Override
    public void onRecognizeTimeout(int timeoutMs) {
        Logger.info("TextInputService","onRecognizeTimeout()..." + "timeoutMS = " + timeoutMs);
    }

    @Override
    public void onSemanticBegin() {
        Logger.info("TextInputService","onDobbyAnalysisStarted()...");
        // State 5 marks analysis in progress, and onSemanticResult checks for it. Because it
        // changes the state from -1, it pushes THINKING globally when the service is foreground.
        setStatus(5);
        StateManager.getInstance().setEnabled(this.ttsEnabled);
    }

    @Override
    public void onSemanticResult(SceneRequest request, String answer) {
        Logger.info("TextInputService","onDobbyAnalysisFinished()... " + describeState());
        // A result that arrives outside state 5, for example after a timeout has set -1, is
        // dropped without notifying the UI or scenes.
        if (getState() != 5) {
            Logger.warn("TextInputService","onDobbyAnalysisFinished status not matched, return");
            return;
        }
        // 发送UI状态, ahead of the scene's commands as SrService sends it.
        UICallbackManager.getInstance().notifyDobbyAnalysisFinished(answer, request);
        // 状态, before the scene's commands are queued (as SrService does), so the service that
        // speaks the answer outranks this one when they are dispatched
        setStatus(-1, true);
        resetPriority();
        // 处理场景
        SceneController.getInstance().processScene(request, false, null);
        Logger.info("TextInputService","onDobbyAnalysisFinished exit，" + " status : " + getState());
    }

    @Override
    public void onDictResult(String text) {

    }

    @Override
    public void onVolumeChanged(String volume) {
    }

    @Override
    public void onRecordError(int error, String message) {
        // The error is reported with this service's id, then state and priority are reset as on a
        // result. The override is true, so no global status is pushed from here.
        Logger.info("TextInputService","onError()... errorCode = " + error + ", errorMessage = " + message);
        // 将错误发送到manager 进行统一的分发
        sendEvent(error, message, null) ;
        // 发送UI状态
        UICallbackManager.getInstance().notifyError(error, message);
        // 状态
        setStatus(-1, true);
        resetPriority();
        Logger.info("TextInputService","onError exit，" + " status : " + getState());
        Logger.info("TextInputService","onError end : " + describeState());
    }
}
