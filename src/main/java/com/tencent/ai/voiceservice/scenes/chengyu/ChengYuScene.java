/*
 * Reads the first idiom entry from the request data and copies its result, lemma and URL into a
 * BaikeRsp. It then attaches that object as scene data with type code 208.
 */
package com.tencent.ai.voiceservice.scenes.chengyu;

import TIRI.BaikeRsp;

import android.util.Log;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

import org.json.JSONException;

public class ChengYuScene extends BaseScene {
	
	public ChengYuScene() {
	}

	@Override
    public boolean processService(SceneRequest request, List<Command> commands) {
		
		Log.d("ChengYuScene", "rspData:" + request.data);
		Log.d("ChengYuScene", "action:" + request.action);

        // Without data the scene declines; once data exists it always returns true, even when
        // parsing fails.
        if (request.data == null) {
            return false;
        }
        BaikeRsp baikeRsp = new BaikeRsp();
        // Every field reads element 0 of vIdiomCell; a missing or empty array throws
        // JSONException, which is only logged, so no data command is added.
        try {
            baikeRsp.sBaikeInfo = request.data.getJSONArray("vIdiomCell")
                    .getJSONObject(0).getString("sResult");
            baikeRsp.sKeyWord = request.data.getJSONArray("vIdiomCell")
                    .getJSONObject(0).getString("sLemma");
            baikeRsp.sPageUrl = request.data.getJSONArray("vIdiomCell")
                    .getJSONObject(0).getString("sUrl");
            addData(createData(208, baikeRsp), commands);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}
