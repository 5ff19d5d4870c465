/*
 * Turns a service error into either a network-error UI event or a reply text from a registered
 * ResultProvider. Network-type codes go to CommandDispatcher and skip the provider. Other codes
 * ask the provider for text. When no command list is given, that text is spoken and sent as an
 * event at once. When a list is given, the text is appended to it as commands.
 */
package com.tencent.ai.voiceservice.tts;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.AnswerCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.api.ResultProvider;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.tms.remote.net.RemoteUtil;

import java.util.List;

public class ErrorReporter {
    private static volatile ErrorReporter instance = null;
    private ResultProvider callback = null;

    public static ErrorReporter getInstance(){
        if(instance == null){
            synchronized (ErrorReporter.class){
                if(instance == null){
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }


    private ErrorReporter(){

    }

    public void registerCallback(ResultProvider cb){
        Logger.info("ErrorReportManager", "register callback:"+cb);
        this.callback = cb;
    }

    public void notifyError(int serviceType,int errorCode,String message,List<Command> executiveCommands) {
        notifyErrorWithBundle(serviceType, errorCode, message, null,executiveCommands);
    }

    public void notifyErrorWithBundle(int serviceType,int errorCode,String message,Bundle bundle,List<Command> executiveCommands) {
        Logger.debug("ErrorReportManager", "notifyError - service: " + serviceType
                + ", errorCode : " + errorCode + ", errorMessage : " + message);
        // Cleared when the error is shown as a network error, which stops the provider from being
        // asked.
        boolean giveCallPerformer = true;
        // network errors are shown as such and are not handed to the callback
        switch (errorCode) {
            // Codes 1 and 4 count as network errors only while the device reports no network. With
            // a network present they fall through to the provider; code 3 always shows the network
            // error.
            case 1:
            case 4:{
                if(!RemoteUtil.isNetworkAvailable(AppContext.getContext())) {
                    giveCallPerformer = false;
                    CommandDispatcher.getInstance().dispatchWithList(UIEventType.ERROR_NETWORK, executiveCommands);
                }
                break;
            }
            case 3:{
                giveCallPerformer = false;
                CommandDispatcher.getInstance().dispatchWithList(UIEventType.ERROR_NETWORK, executiveCommands);
                break;
            }
            default:
                break;
        }

        if(giveCallPerformer){
            String result = null;
            // With no provider registered, result stays null, so the empty check below skips
            // everything else.
            if(callback != null){
                result = callback.handleRequest(serviceType, errorCode, message,bundle);
            }
            if(!TextUtils.isEmpty(result)) {
                // With no list to join, the text is spoken immediately and also sent as a TVSEvent
                // that carries it under EXTRA_KEY_TEXT.
                if(executiveCommands == null) {
                    TVSApi.getInstance().speak(result);

                    TVSEvent event = new TVSEvent();
                    event.serviceId = 6;
                    event.eventType = 6000;
                    Bundle result_bundle = new Bundle();
                    result_bundle.putString("EXTRA_KEY_TEXT", result);
                    event.extra = result_bundle;
                    TVSApi.getInstance().sendEvent(event);
                }else{
                    // With a list, a TextCommand and then an AnswerCommand built from TTS data for
                    // the same text are appended, in that order.
                    TextCommand command = new TextCommand();
                    command.text = result;
                    executiveCommands.add(command);
                }

                // This holds exactly when the else branch above ran, so both commands are always
                // added together.
                if(executiveCommands != null) {
                    SceneData data = AnswerSpeaker.createTtsData(result);
                    AnswerCommand answerCommand = new AnswerCommand();
                    answerCommand.action = 0;
                    answerCommand.sceneData = data;
                    executiveCommands.add(answerCommand);
                }
            }
        }
        return;
    }

}
