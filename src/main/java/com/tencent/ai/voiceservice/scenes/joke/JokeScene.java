/*
 * Answers joke requests after BaseScene has had the first chance, by reading the raw JSON both
 * into a typed JokeResponse and, separately, into a list of semantic candidates. A joke whose URL
 * ends in .mp3 is queued as a one-item media list for the player. Any other joke is spoken or
 * shown as text and also posted as a data card carrying a JokeResult. The passed command list is
 * the only output, and both branches that find response data return true.
 */
package com.tencent.ai.voiceservice.scenes.joke;

import SmartService.JokeResponse;

import android.text.TextUtils;

import com.tencent.ai.json.ResponseData;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.voiceservice.core.command.SceneCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.GroupIdGenerator;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokeScene extends BaseScene {
    private static final String TAG = "JokeScene";

    public JokeScene() {
        sceneName = "joke";
    }

    @Override
    public boolean processFallback(SceneRequest aiResponse, List<Command> commands) {
        return super.processFallback(aiResponse,commands);
    }

    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        // If the base scene already handled the request, its commands stand and nothing
        // joke-specific is added.
        boolean superProcessed = super.processService(aiResponse,commands);
        if(superProcessed){
            return true;
        }

        Logger.log(TAG,"aiResponse.data:"+aiResponse.data);
        Logger.log(TAG,"aiResponse.rawJson:"+aiResponse.rawJson);
        Logger.log(TAG,"aiResponse.answer:"+aiResponse.answer);

        // The typed parse and the candidate parse below read the same rawJson separately, and a
        // JSON error in the candidate parse is caught without touching responseData.
        ResponseData responseData = Json2JceHelper.parseJce(aiResponse.rawJson);
        ArrayList<SemanticCandidate> candidates = new ArrayList<>();
        try {
            JSONObject output = new JSONObject(aiResponse.rawJson);
            // Checking both has and isNull means an absent key and an explicit JSON null both
            // leave the list empty.
            if(output.has("candidate_semantic")&&!output.isNull("candidate_semantic")){
                JSONArray candidateArray = output.getJSONArray("candidate_semantic");
                for(int i = 0 ; i< candidateArray.length(); i++){
                    SemanticCandidate candidate = new SemanticCandidate();
                    // getString throws when a key is missing, so one incomplete candidate ends the
                    // loop at the catch below and only the candidates before it are kept.
                    candidate.setBubbleTransformQuery(candidateArray.getJSONObject(i).getString("bubble_transform_query"));
                    candidate.setDomain(candidateArray.getJSONObject(i).getString("domain"));
                    candidate.setIntent(candidateArray.getJSONObject(i).getString("intent"));
                    candidate.setQuery(candidateArray.getJSONObject(i).getString("query"));
                    candidate.setSessionComplete(candidateArray.getJSONObject(i).getString("session_complete"));
                    candidates.add(candidate);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null parse means the response is not handled here and false is returned, even if
        // candidates were found.
        if(responseData != null){
            JokeResponse response = (JokeResponse) responseData.getData();
            // Data that is present but has no JokeResponse still counts as handled, and the tips
            // text is spoken instead.
            if(response == null){
                replyWithTts(aiResponse.tips,commands);
                return true;
            }
            JokeResult jokeResult = new JokeResult(response,candidates);
            jokeResult.setAnswer(aiResponse.answer);
            // an .mp3 joke is played as media, anything else is shown as a card
            if(TextUtils.isEmpty(response.jokeUrl)||!response.jokeUrl.endsWith(".mp3")){
                String text = response.jokeText;
                // With no URL at all the joke text goes through replyWithText, and with a non-mp3
                // URL it goes through replyWithTts.
                if(TextUtils.isEmpty(response.jokeUrl)){
                    replyWithText(text, commands);
                }else {
                    replyWithTts(text, commands);
                }
                // In both non-mp3 cases the full JokeResult, with candidates and answer, is also
                // posted under code 122.
                addData(createData(122, jokeResult), commands);
            }else{
                // The spoken tip is queued before the media command, and the joke text becomes the
                // media id of the single track, so a URL of a.mp3 gives one MediaData with sUrl
                // a.mp3.
                replyWithTts(response.strSpeakTipsText, commands);
                ArrayList<MediaData> mediaDataList = buildMediaList(response.jokeUrl,response.jokeText);
                addMediaMessage(mediaDataList,commands);
            }
            return true;
        }
        return false;
    }

    /**
     * Shared by every media command this scene builds; it always reports ORDER mode and only logs
     * when onPlanningChanged is called.
     */
    private TVSMediaPlayer.PlayModeProvider playModeProvider = new TVSMediaPlayer.PlayModeProvider() {

        @Override
        public TVSMediaPlayer.PlayMode getPlayMode() {
            return TVSMediaPlayer.PlayMode.ORDER;
        }

        @Override
        public void onPlanningChanged(boolean isHasMore) {
            Logger.log(TAG, "onPlayEnd() called with: playNext = [" + isHasMore + "]");
        }
    };
    /**
     * Hands the list to the player at position 0 with paused set, using playModeProvider as the
     * sceneType and this scene's name.
     */
    private void addMediaMessage(ArrayList<MediaData> mediaDataList, List<Command> commands) {
        SceneCommand sceneCommand = new SceneCommand();
        sceneCommand.mediaList = mediaDataList;
        sceneCommand.sceneName = this.sceneName;
        sceneCommand.action = 4;
        sceneCommand.paused = true;
        sceneCommand.position = 0;
        sceneCommand.sceneType = playModeProvider;
        commands.add(sceneCommand);
    }

    /**
     * Wraps a single track in a new list with a group id taken from GroupIdGenerator, and the
     * mediaId argument receives the joke text from the caller.
     */
    private ArrayList<MediaData> buildMediaList(String url,String mediaId){
        ArrayList<MediaData> list = new ArrayList<>();
        MediaData data = new MediaData();
        data.setGroupId(GroupIdGenerator.generate());
        data.sMedia = "笑话";
        data.eType = 0;
        data.sScene = sceneName;
        data.sUrl = url;
        data.sMediaId = mediaId;
        list.add(data);
        return list;
    }
}
