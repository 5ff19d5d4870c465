/*
 * Opens a website from the request template. It reads three strings from the template's first
 * object and adds them as type 207 data when a destination URL exists; otherwise it speaks a
 * not-found message. It returns false only when the template is null. A JSON read error is printed
 * and still returns true with nothing added.
 */
package com.tencent.ai.voiceservice.scenes.website;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WebSiteScene extends BaseScene {

    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        Log.d("WebSiteScene", "rspData:" + aiResponse.template);
        JSONArray jsonArray = aiResponse.template;
        try {
            if (jsonArray == null) {
                return false;
            }
            WebSiteInfo webSiteInfo = new WebSiteInfo();
            // getString throws JSONException for a missing key, as getJSONObject(0) does for an
            // empty array; both land in the catch before any command is added.
            webSiteInfo.strContentURL = aiResponse.template.getJSONObject(0).getString("strContentURL");
            webSiteInfo.strDestURL = aiResponse.template.getJSONObject(0).getString("strDestURL");
            webSiteInfo.strTitle = aiResponse.template.getJSONObject(0).getString("strTitle");

            if (!TextUtils.isEmpty(webSiteInfo.strDestURL)) {
                // Calls AnswerSpeaker directly, which is what the inherited addData and createData
                // helpers do.
                AnswerSpeaker.addData(AnswerSpeaker.createData(207, webSiteInfo), commands);
            } else {
                AnswerSpeaker.replyWithTts("没有找到你想要的网站", commands);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}
