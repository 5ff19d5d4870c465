/*
 * Answers a scene request by letting the base scene handle it first. If the base declines, it
 * parses the raw JSON into ResponseData and speaks that answer as TTS.
 */
package com.tencent.ai.voiceservice.scenes.airesponse;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class AiResponseScene extends BaseScene {

	private static final String TAG = AiResponseScene.class.getSimpleName();

	@Override
	public boolean processService(SceneRequest request, List<Command> commands) {
		// The base handler gets first claim; a true result means it already filled commands, so
		// nothing more is added here.
		if (super.processService(request, commands)) {
			return true;
		}
		
		String resultText = request.rawJson;

        //parse JCE data.
        ResponseData responseData = Json2JceHelper.parseJce(resultText);
        // Only a failed parse returns false; any non-null result is spoken and returns true,
        // whatever its answer text is.
        if (responseData != null) {
            String tts = responseData.getAnswer();
            replyWithTts(tts, commands);
            return true;
        }
        return false;
    }
	
	@Override
	public boolean processFallback(SceneRequest request, List<Command> commands) {
        return super.processFallback(request, commands);
	}
}
