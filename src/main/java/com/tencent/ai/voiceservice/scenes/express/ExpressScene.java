/*
 * Handles parcel-tracking replies from parsed JCE data. processService speaks the no-screen answer
 * and attaches the query result with type code 137 when it has a detail URL. processFallback
 * speaks the same answer and, while the semantic session is incomplete, pulls out the express_num
 * slot and attaches it as a form with type code 136.
 */
package com.tencent.ai.voiceservice.scenes.express;

import DalvaNix.SemanticResponse;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotEntity;

import SolriRel.ExpressQueryRsp;

import android.text.TextUtils;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressScene extends BaseScene {

	private static final String TAG = ExpressScene.class.getSimpleName();

	@Override
	public boolean processService(SceneRequest request, List<Command> commands) {
		// The base handler gets first claim; the raw JSON is parsed here only if it declines.
		if (super.processService(request, commands)) {
			return true;
		}
		
		String resultText = request.rawJson;

		//parse JCE data.
		ResponseData responseData = Json2JceHelper.parseJce(resultText);

        if (responseData == null) {
            return false;
        }

        // The cast expects getData() to hold an ExpressQueryRsp for this scene; any other type
        // throws ClassCastException.
        ExpressQueryRsp rsp = (ExpressQueryRsp) responseData.getData();
        String message = responseData.getNoScreenAnswer();

        if (rsp == null) {
            return false;
        }

        // TTS is queued before the detail URL check, so a result without a URL still speaks but
        // returns false.
        replyWithTts(message, commands);

        if (!TextUtils.isEmpty(rsp.express.detailUrl)) {
            addData(createData(137, rsp), commands);
            return true;
        }

        return false;
    }

	@Override
	public boolean processFallback(SceneRequest request, List<Command> commands) {
		//parse JCE data.
    	ResponseData responseData = Json2JceHelper.parseJce(request.rawJson);

		if (responseData == null) {
			return false;
		}

        SemanticResponse semanticResponse = responseData.getSemanticResponse();
        String message = responseData.getNoScreenAnswer();
        // The answer is spoken before the semantic check, so it is queued even on paths that
        // return false.
        replyWithTts(message, commands);

        if (semanticResponse == null) {
            return false;
        }

        //Slot name: express_num, type: String
        if (!semanticResponse.semantic.session_complete) {
            String numberValue = null;
            ArrayList<SemanticSlot> semanticSlots =
                    semanticResponse.semantic.slots;
            for (SemanticSlot semanticSlot:semanticSlots) {

                // Only slots named express_num with slot_struct 1 are read, and only their first
                // value, decoded as a SlotEntity; if several match, the last decoded text wins.
                if (semanticSlot.name.equals("express_num") &&
                        semanticSlot.slot_struct == 1) {
                    ArrayList<byte[]> slotValues = semanticSlot.values;
                    if (slotValues.size() >= 1) {
                        byte[] slotValue = slotValues.get(0);
                        SlotEntity slotEntity =
                                JceCodec.decode(SlotEntity.class, slotValue);
                        if (slotEntity != null) {
                            numberValue = slotEntity.text;
                        }
                    }
                }
            }

            // The map is added even when no number was found, with express_num mapped to null; the
            // same map is both the payload and the extras of the form.
            Map<String, Object> commonSlot = new HashMap<>();
            commonSlot.put("express_num", numberValue);

            SceneData form = createData(136, commonSlot);
            form.result.extras = commonSlot;
            addData(form, commands);
            return true;
        }

        return false;
	}
}
