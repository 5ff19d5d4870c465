/*
 * Turns an encyclopedia-style JSON result into commands. It first shows a text reply, then either
 * attaches the entry as scene data with type code 128 or, when no entry text is present, issues a
 * web search for the user's input. Fallback handling is passed straight to SearchFallbackScene.
 */
package com.tencent.ai.voiceservice.scenes.baike;

import TIRI.BaikeRsp;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.SearchFallbackScene;

import java.util.List;

import org.json.JSONException;

public class BaikeScene extends SearchFallbackScene {

	private static final String TAG = BaikeScene.class.getSimpleName();
	
	@Override
	public boolean processFallback(SceneRequest request, List<Command> commands) {
        return super.processFallback(request, commands);
	}

    @Override
    public boolean processService(SceneRequest request, List<Command> commands) {
        // Without a request or its data object nothing can be read, so the scene declines.
        if (request == null || request.data == null) {
            return false;
        }
        SessionContext sessionContext = request.sessionContext;
		String baikeTts = null;
        // A missing sBaikeInfo key is only logged here; baikeTts stays null, so the
        // wake-up-source-2 branch below shows nothing.
        try {
            baikeTts = request.data.getString("sBaikeInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		// With wake-up source 2 the entry text itself is shown; every other source, including a
		// null session context, shows request.answer instead.
		if (sessionContext != null && sessionContext.getWakeUpSource() == 2) {
            if (!TextUtils.isEmpty(baikeTts)) {
				replyWithText(baikeTts, commands);
			}
        } else {
            String text = request.answer;
            if (!TextUtils.isEmpty(text)) {
                replyWithText(text, commands);
            }
		}

        BaikeRsp baikeRsp = new BaikeRsp();
        // All four keys must be present: getString throws on any missing one, which returns false
        // after the text reply has already been queued.
        try {
            baikeRsp.sKeyWord = request.data.getString("sKeyWord");
            baikeRsp.sBaikeInfo = request.data.getString("sBaikeInfo");
            baikeRsp.sPicUrl = request.data.getString("sPicUrl");
            baikeRsp.sPageUrl = request.data.getString("sPageUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (baikeRsp.sBaikeInfo == null) {
            String url;
            // The search query is the raw user input appended to a fixed search URL.
            url = "https://www.sogou.com/web?query=" + request.userInput;
            searchWeb(url, commands);
        } else {
            addData(createData(128, baikeRsp), commands);
        }
		
		return true;
	}
}
