/*
 * Turns the raw JSON of an FM scene request into response data and sets ordered playback for this
 * scene. It returns null when parsing fails or when the intent is search_show_num, so that intent
 * yields no media response here.
 */
package com.tencent.ai.voiceservice.scenes.media.fm;

import DalvaNix.DobbyFmServiceRsp;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.media.MediaScene;
import com.tencent.ai.voiceservice.scenes.media.data.RspMediaData;

public class FmSceneParse extends MediaScene {
    public FmSceneParse() {
        sceneName = "fm";
    }

    @Override
    protected RspMediaData getRspMediaData(SceneRequest request) {
        ResponseData responseData = Json2JceHelper.parseJce(request.rawJson);
        RspMediaData rspMediaData = null;
        if (responseData != null) {
            // Only intents other than search_show_num build a response. That response is tied to
            // the request even when the FM payload is absent.
            if (! responseData.getIntent().equals("search_show_num")) {
                DobbyFmServiceRsp rsp = responseData.getData();
                rspMediaData = new RspMediaData(request);
                // With no payload, the response keeps its defaults and mediaDataItems stays null.
                if (rsp != null) {
                    rspMediaData.copy(rsp);
                }
            }
        }
        return rspMediaData;
    }

    @Override
    protected TVSMediaPlayer.PlayMode getPlayMode() {
        return TVSMediaPlayer.PlayMode.ORDER;
    }
}
