/*
 * Turns the raw JSON of a music scene request into response data and sets cyclic playback over all
 * tracks. Unlike the FM parser it filters no intent, and it returns null only when the JSON cannot
 * be parsed.
 */
package com.tencent.ai.voiceservice.scenes.media.music;

import DalvaNix.DobbyMediaServiceRsp;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.media.MediaScene;
import com.tencent.ai.voiceservice.scenes.media.data.RspMediaData;

public class MusicSceneParse extends MediaScene {
    public MusicSceneParse() {
        Logger.info("MusicSceneParse", "MusicScene()");
        sceneName = "music";
    }

    @Override
    protected RspMediaData getRspMediaData(SceneRequest request) {
        ResponseData responseData = Json2JceHelper.parseJce(request.rawJson);
        RspMediaData rspMediaData = null;
        if (responseData != null) {
            DobbyMediaServiceRsp rsp = responseData.getData();
            // The response is created whenever parsing succeeds, so a missing music payload still
            // returns a non-null object with default fields and a null item list.
            rspMediaData = new RspMediaData(request);
            if (rsp != null) {
                rspMediaData.copy(rsp);
            }
        }
        return rspMediaData;
    }

    /**
     * CYCLE_ALL differs from the FM scene's ORDER mode, so music loops over the whole list.
     */
    @Override
    protected TVSMediaPlayer.PlayMode getPlayMode() {
        return TVSMediaPlayer.PlayMode.CYCLE_ALL;
    }
}
