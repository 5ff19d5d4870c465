/*
 * Handles template responses whose first data item describes either a music track or a text
 * passage. The fallback and service paths both give the base class first refusal and otherwise run
 * handleResponse. That method parses the request template, queues the no-screen answer as TTS, and
 * then adds display data and a paused scene command built from a one-element media list. The media
 * type of the last list that was produced is kept in templateType.
 */
package com.tencent.ai.voiceservice.scenes.template;

import SmartService.AIResponseDataItem;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.SceneCommand;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;
import java.util.List;

public class TemplateScene extends BaseScene {
    /**
     * Copied into the sceneType of each SceneCommand this scene builds.
     */
    private TVSMediaPlayer.PlayModeProvider playModeProvider;
    /**
     * Records the media type of the last response that produced a non-empty media list; it is left
     * unchanged when no list is built.
     */
    private String templateType;

    @Override
    public boolean processFallback(SceneRequest request, List<Command> commands) {
        boolean result;
        if (super.processFallback(request, commands)) {
            result = true;
        } else {
            result = handleResponse(request, commands);
        }
        return result;

    }

    @Override
    public boolean processService(SceneRequest request, List<Command> commands) {
        // The short-circuit or means handleResponse runs only when the base service handler
        // returns false.
        return super.processService(request, commands)
                || handleResponse(request, commands);
    }

    /**
     * Every path returns true, so once this method is reached the scene claims the request even
     * when there is no usable data.
     */
    public boolean handleResponse(final SceneRequest response,
                                  final List<Command> commands) {
        Logger.debug("TemplateScene", "handleResponse, response - " + response);

        ArrayList<MediaData> mediaList = null;
        String mediaType = null;

        List<AIResponseDataItem> responseItems = ResponseDataParser.parseResponseItems(response.template);
        // A null or empty template falls back to showing the plain answer as text, with no TTS or
        // media.
        if (responseItems == null || responseItems.isEmpty()) {
            Logger.warn("TemplateScene", "No ResponseDataItem . ");
            replyWithText(response.answer, commands);
            return true;

        } else if (responseItems.size() > 1) {
            // Extra items are only logged, and just the first item is used.
            Logger.warn("TemplateScene", "ResponseDataItem size : " + responseItems.size());
        }

        AIResponseDataItem dataItem = responseItems.get(0);
        if (dataItem == null) {
            Logger.warn("TemplateScene", "First ResponseDataItem is null . ");
            replyWithText(response.answer, commands);
            return true;
        }

        Logger.debug("TemplateScene", "dataType : " + dataItem.eDataType
                                    + ", id : " + dataItem.strContentID);

        SceneData data = null;
        // Type 5 builds a music list from the destination URL and type 11 a text list from the
        // content data. Any other type leaves the list null, so only the TTS reply below is
        // queued.
        if (dataItem.eDataType == 5) {
            mediaList = buildMusicMediaList(dataItem.strContentID, dataItem.strDestURL);
            mediaType = "template_music";

        } else if (dataItem.eDataType == 11) {
            mediaList = buildTextMediaList(dataItem.strContentID, dataItem.strContentData);
            mediaType = "template_text";
        }

        // TTS is queued before any display or media command, whatever the data type.
        replyWithTts(response.noScreenAnswer, commands);

        if (mediaList != null && !mediaList.isEmpty()) {

            //提供展示数据
            if (TextUtils.equals(mediaType, "template_music")) {
                // Music is shown as display data 117 built from the media list, while text is
                // shown as TTS data made from the content string.
                data = createData(117, mediaList);
            } else if (TextUtils.equals(mediaType, "template_text")) {
                data = createTtsData(dataItem.strContentData);
            }
            if (data != null) {
                addData(data, commands);
            }
            // 媒体控制
            addMediaItem(mediaList, mediaType, commands);
            this.templateType = mediaType;
        }
        return true;
    }

    /**
     * 添加媒体信息到展示命令中
     */
    private void addMediaItem(ArrayList<MediaData> mediaList, String mediaType, List<Command> commands) {

        SceneCommand command = new SceneCommand();
        command.mediaList = mediaList;
        command.sceneName = mediaType;
        command.action = 4;
        command.paused = true;
        command.sceneType = playModeProvider;
        command.sticky = false;
        commands.add(command);
    }

    /**
     * Returns a one-element list of type 0 keyed by id, or null when the URL is empty, which makes
     * handleResponse skip the display and media commands.
     */
    private ArrayList<MediaData> buildMusicMediaList(String id, String url) {
        Logger.debug("TemplateScene", "getMusicMediaList, url : " + url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        ArrayList<MediaData> mediaList = new ArrayList<>();
        MediaData data = new MediaData();
        data.eType = 0;
        data.sMediaId = id;
        data.sUrl = url;
        mediaList.add(data);
        return mediaList;
    }

    /**
     * Has the same shape as the music list, but uses type 2 and stores the text in the URL field;
     * empty text yields null.
     */
    private ArrayList<MediaData> buildTextMediaList(String id, String text) {
        Logger.debug("TemplateScene", "getMediaList, text : " + text);
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        ArrayList<MediaData> mediaList = new ArrayList<>();
        MediaData data = new MediaData();
        data.eType = 2;
        data.sMediaId = id;
        data.sUrl = text;
        mediaList.add(data);
        return mediaList;
    }
}
