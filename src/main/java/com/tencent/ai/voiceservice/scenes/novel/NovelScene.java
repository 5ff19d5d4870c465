/*
 * Turns a novel search result into a list of NovelItem objects and adds it through AnswerSpeaker
 * as data of kind 168 on the session command list.
 */
package com.tencent.ai.voiceservice.scenes.novel;

import android.util.Log;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NovelScene extends BaseScene {

	@Override
	public boolean processService(SceneRequest request, List<Command> sessionCommandList) {
		boolean handled = false;
		// Any request with data counts as handled, even when parsing fails.
		if (null != request && null != request.data) {
			handled = true;
			ArrayList<NovelItem> novelItems = new ArrayList<>();
			try {
				final String KEY = "novelDataVec";
				JSONArray data = request.data.getJSONArray(KEY);
				// getString throws on a missing key, which ends the loop; items read before the
				// failure are kept. If the third entry lacks strUrl, the first two are still sent,
				// and a missing novelDataVec sends an empty list.
				for (int i = 0; i < data.length(); i++) {
					NovelItem novelItem = new NovelItem();
					novelItem.abstractText = data.getJSONObject(i).getString("strAbstract");
					novelItem.author = data.getJSONObject(i).getString("strAuthor");
					novelItem.imageUrl = data.getJSONObject(i).getString("strImageUrl");
					novelItem.title = data.getJSONObject(i).getString("strTitle");
					novelItem.type = data.getJSONObject(i).getString("strType");
					novelItem.url = data.getJSONObject(i).getString("strUrl");
					novelItems.add(novelItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnswerSpeaker.addData(AnswerSpeaker.createData(168, novelItems), sessionCommandList);
		} else {
			Log.d("NovelScene", " sceneCommon.data == null");
		}
		return handled;
	}
}
