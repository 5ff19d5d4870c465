/*
 * Turns a SceneRequest into media-player and speech commands for a media scene. Both process paths
 * let BaseScene try first, then fall to handleResponse. Playback-control actions such as stop,
 * pause, resume, next and prev map to SceneCommands with fixed action codes, and some get a spoken
 * confirmation through AnswerSpeaker. Any other action is resolved from the subclass's
 * getRspMediaData. Its displayFormat chooses between speaking only, building a single play queue
 * in parseMedia, or grouping results by album in parseSongList. Subclasses also supply the current
 * play mode, which the player reads back through playerCallback.
 */
package com.tencent.ai.voiceservice.scenes.media;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.SceneCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.media.data.AlbumMediaData;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.ai.voiceservice.scenes.media.data.RspMediaData;
import com.tencent.ai.voiceservice.scenes.media.data.RspMediaDataItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class MediaScene extends BaseScene {

    /**
     * Attached to each play command as sceneType, so the player asks this scene's getPlayMode for
     * the mode instead of holding a copy. Planning-change notifications are ignored.
     */
    private TVSMediaPlayer.PlayModeProvider playerCallback = new TVSMediaPlayer.PlayModeProvider() {
        @Override
        public TVSMediaPlayer.PlayMode getPlayMode() {
            return MediaScene.this.getPlayMode();
        }

        @Override
        public void onPlanningChanged(boolean isPlanning) {
        }
    };

    @Override
    public boolean processFallback(SceneRequest scene, List<Command> commands) {
        if (super.processFallback(scene, commands)) {
            return true;
        }

        return handleResponse(scene, commands);
    }

    @Override
    public boolean processService(SceneRequest scene, List<Command> commands) {
        if (super.processService(scene, commands)) {
            return true;
        }

        return handleResponse(scene, commands);
    }

    /**
     * Returns true when the request is consumed. A null request counts as handled, so nothing is
     * added for it.
     */
    private boolean handleResponse(SceneRequest scene, List<Command> commands) {
        boolean handled = true;

        if (null == scene) {
            return true;
        }

        final String action = scene.action;
        //判断播放队列是否为空
        boolean isPlayListEmpty = TVSApi.getInstance().hasNoEntries(sceneName);
        Logger.info("media_SceneParser", "handleSemantic() called with: action = [" + action + "], isPlayListEmpty: " + isPlayListEmpty);
        TextCommand textCommand = null;
        SceneCommand sceneCommand = null;

        // Control actions differ only in the code passed to createCommand, and "search_cur_song"
        // and "query_cur_play" share code 5. Any action not listed clears handled and is resolved
        // from the response data below.
        switch (action) {
            case "stop": {
                sceneCommand = createCommand(0);
                // A confirmation is spoken only when the queue is non-empty and the player found
                // for scene.service is active. Stopping an idle player therefore sends the command
                // with no speech.
                if (!isPlayListEmpty) {
                    TVSMediaPlayer player = TVSApi.getInstance().findEntries(scene.service);
                    if (null != player && player.isActive()) {
                        textCommand = replyWithTts("好的，已停止", commands);
                    }
                }
                break;
            }
            case "pause": {
                sceneCommand = createCommand(0);
                if (!isPlayListEmpty) {
                    TVSMediaPlayer player = TVSApi.getInstance().findEntries(scene.service);
                    Logger.info("media_SceneParser", "handleSemantic - pause: player = [" + player + "]");
                    if (null != player && player.isActive()) {
                        textCommand = replyWithTts("好的，已暂停", commands);
                    }
                }
                break;
            }
            case "resume": {
                // Unlike stop and pause, resume speaks whenever the queue is non-empty, without
                // looking up the player or checking that it is active.
                if (!isPlayListEmpty) {
                    textCommand = replyWithTts("好的，已开始播放", commands);
                }
                sceneCommand = createCommand(1);
                break;
            }
            case "next": {
                sceneCommand = createCommand(2);
                break;
            }
            case "prev": {
                sceneCommand = createCommand(3);
                break;
            }
            case "search_cur_song":
            case "query_cur_play": {
                sceneCommand = createCommand(5);
                break;
            }
            case "search_prev_song": {
                sceneCommand = createCommand(7);
                break;
            }
            case "ctrl_single_cycle": {
                sceneCommand = createCommand(8);
                break;
            }
            case "ctrl_break_cycle": {
                sceneCommand = createCommand(9);
                break;
            }
            default:
                handled = false;
                break;
        }

        if (handled) {
            Logger.info("media_SceneParser", "handleSemantic apCommand = [" + sceneCommand + "], vpCommand = [" + textCommand + "]");
            // When a confirmation TextCommand exists, the SceneCommand is not added to commands.
            // It is passed with that TextCommand to AnswerSpeaker.speak instead. Without a
            // confirmation, the SceneCommand goes straight into the list.
            if (null != sceneCommand) {
                if (null == textCommand) {
                    commands.add(sceneCommand);
                } else {
                    AnswerSpeaker.speak(textCommand, sceneCommand);
                }
            }
            return true;
        } else {
            // A null response makes the method return false. displayFormat 0 only speaks, 1 to 5
            // also start media, and any other value falls through to return false.
            RspMediaData rspMediaData = getRspMediaData(scene);
            if (rspMediaData != null) {//EDisplayFormat
                Logger.info("media_SceneParser", "eDisplayFormat : " + rspMediaData.displayFormat);
                Logger.info("media_SceneParser", "sAction : " + rspMediaData.mAction);
                Logger.info("media_SceneParser", "sSpeak : " + rspMediaData.speak);
                Logger.info("media_SceneParser", "exstr : " + rspMediaData.exstr);
                if (rspMediaData.displayFormat == 0) {
                    replyWithTts(rspMediaData.speak, commands);
                    return true;
                } else if (rspMediaData.displayFormat == 1
                        || rspMediaData.displayFormat == 2
                        || rspMediaData.displayFormat == 3
                        || rspMediaData.displayFormat == 4
                        || rspMediaData.displayFormat == 5) {
                    boolean hideList = false;
                    // Format 5 sets hideList, which makes parseMedia skip actionType 4 items
                    // entirely. Only the first entry of actionType 3 items can then be queued.
                    if (rspMediaData.displayFormat == 5) {
                        hideList = true;
                    }
                    boolean hasResponse = false;
                    // 后台返回语音回复
                    TextCommand vc = null;
                    if (!TextUtils.isEmpty(rspMediaData.speak)) {
                        vc = replyWithTts(rspMediaData.speak, commands);
                        hasResponse = true;
                    }
                    //开始播放
                    boolean success = startMedia(scene, rspMediaData, vc, commands, hideList);
                    // A non-empty spoken reply makes the request count as handled even when
                    // startMedia finds nothing playable.
                    if (hasResponse)
                        return true;
                    return success;
                }
            }
        }
        return false;
    }

    private boolean startMedia(SceneRequest sceneCommon,
                                RspMediaData rspMediaData, Command vpCommand,
                                List<Command> commands, boolean hideList) {
        Logger.info("media_SceneParser", "startMedia() ： rspMediaData - " + rspMediaData + ", hideList - " + hideList);
        boolean success;
        // An empty exstr defaults to "play", so the playlist branch in parseMedia runs unless the
        // server asks for something else.
        if (TextUtils.isEmpty(rspMediaData.exstr)) {
            rspMediaData.exstr = "play";
        }
        Logger.info("media_SceneParser", "startMedia() exstr：" + rspMediaData.exstr);
        // displayFormat 3 groups results by album. Formats 1, 2, 4 and 5 build one queue in
        // parseMedia.
        if (rspMediaData.displayFormat == 3) {
            success = parseSongList(sceneCommon, rspMediaData, vpCommand, commands);
        } else {
            success = parseMedia(sceneCommon, rspMediaData, vpCommand, commands, hideList);
        }

        Logger.info("media_SceneParser", "startMedia() success = [" + success + "]");
        return success;
    }

    /**
     * Builds one queue from all response items. An actionType 3 item contributes its first entry,
     * if that entry has a non-empty sUrl. An actionType 4 item contributes all its entries, but
     * only when exstr is "play" and hideList is off. Returns false when the response has no items
     * or nothing was queued.
     */
    private boolean parseMedia(SceneRequest sceneCommon, RspMediaData rspMediaData,
                                Command vpCommand, List<Command> commands, boolean hideList) {
        Logger.info("media_SceneParser", "parseMedia() called with: sceneCommon = [" + sceneCommon + "], rspMediaData = [" + rspMediaData
                        + "], parentCommand = [" + vpCommand + "], commands = [" + commands + "], hideList = [" + hideList + "]");

        // Holds the sMediaId of the actionType 3 entry, so the same id is skipped in later
        // actionType 4 lists. This works only in that order. For items [3: A] then [4: A, B, C]
        // the queue is A, B, C. For items [4: A, B, C] then [3: A] it is A, B, C, A.
        String mediaToPlay = "";
        ArrayList<MediaData> mediaList = new ArrayList<>();
        ArrayList<RspMediaDataItem> mediaDataItemList = rspMediaData.mediaDataItems;
        int mediaSize = mediaDataItemList.size();
        Logger.info("media_SceneParser", "mediaDataItems.size() : " + mediaSize);
        boolean cyclePlay = false;
        if (mediaSize == 0) {
            return false;
        }

        for (RspMediaDataItem mediaDataItem : mediaDataItemList) {
            int action = mediaDataItem.actionType;
            Logger.info("media_SceneParser", "action : " + action);
            switch (action) {
                case 4: {
                    if (rspMediaData.exstr.equalsIgnoreCase("play")) {
                        if (hideList) {
                            break;
                        }
                        if (mediaDataItem.mediaDataList != null) {
                            for (int i = 0; i < mediaDataItem.mediaDataList.size(); i++) {
                                MediaData musicData = mediaDataItem.mediaDataList.get(i);
                                Logger.info("media_SceneParser", "parseMedia() _E_MEDIA_ACTION_PLAYLIST, musicData : " + musicData.sMediaId + ", mediaToPlay : " + mediaToPlay);
                                if (!musicData.sMediaId.equalsIgnoreCase(mediaToPlay)) {
                                    mediaList.add(musicData);
                                }
                            }
                        }

                        // mediaList also counts entries added by earlier items, so one playlist
                        // entry after a single actionType 3 entry already sets cyclePlay. An
                        // actionType 3 entry sets cyclePlay too when exstr is "next".
                        if (mediaList.size() > 1) {
                            cyclePlay = true;
                        }
                    }
                    break;
                }
                case 3: {
                    if (mediaDataItem.mediaDataList != null
                            && mediaDataItem.mediaDataList.size() > 0) {
                        MediaData musicData = mediaDataItem.mediaDataList.get(0);
                        if (!TextUtils.isEmpty(musicData.sUrl)) {
                            Logger.info("media_SceneParser", "parseMedia() ACTION_PLAY, add musicData : " + musicData);
                            mediaToPlay = musicData.sMediaId;
                            mediaList.add(musicData);
                            if (rspMediaData.exstr.equalsIgnoreCase("next")) {
                                cyclePlay = true;
                            }
                        }
                    }
                    break;
                }
                default:
                    Logger.error("media_SceneParser", "onAnalysisEnd数据错误");
                    break;
            }
        }

        if (mediaList.size() <= 0) {
            return false;
        }
        // Requests marked fromCache build no play command, but they still reach the data step
        // below.
        if (!sceneCommon.fromCache) {
            SceneCommand apCommand = createCommand(4);
            apCommand.mediaList = mediaList;
            // cyclePlay is what ends up in the command's paused field.
            apCommand.paused = cyclePlay;
            apCommand.mode = toPlayMode(rspMediaData);

            apCommand.sceneType = playerCallback;

            // When a spoken reply was produced, the play command is marked non-sticky.
            if (null != vpCommand) {
                apCommand.sticky = false;
            }

            commands.add(apCommand);
        }
        // Responses whose mAction is "play_songid" or "play_showid" skip the data item. All others
        // also send data type 147 with the queued list and the request id.
        if (!TextUtils.equals(rspMediaData.mAction, "play_songid") &&
                !TextUtils.equals(rspMediaData.mAction, "play_showid")) {
            //获取回复的id
            String uuid = sceneCommon.extraJson;
            // The request id comes from the "uuid" field of extraJson. If extraJson is null or not
            // valid JSON, or the uuid is missing or not numeric, the id stays 123. For example, a
            // missing uuid gives "" from optString, and parseInt then throws, so 123 is kept.
            int requestId = 123;
            try {
                requestId = Integer.parseInt(new JSONObject(uuid).optString("uuid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            addData(createData(147, mediaList, requestId), commands);
        }
        return true;
    }

    /**
     * Groups the entries of every actionType 4 item by sAlbum into AlbumMediaData objects. It
     * returns false only when the item list is null or empty. Otherwise it returns true even if no
     * album was formed and nothing was added.
     */
    private boolean parseSongList(SceneRequest sceneCommon, RspMediaData rspMediaData, Command vpCommand, List<Command> commands) {
        List<AlbumMediaData> albumMediaDataList = new ArrayList<>();
        ArrayList<RspMediaDataItem> mediaDataItemList = rspMediaData.mediaDataItems;
        if (mediaDataItemList == null || mediaDataItemList.isEmpty()) {
            return false;
        }

        Logger.info("media_SceneParser", "parserSongList()... mediaDataItemList.size() : " + mediaDataItemList.size());
        for (int i = 0, size = mediaDataItemList.size(); i < size; i++) {
            RspMediaDataItem mediaDataItem = mediaDataItemList.get(i);
            if (mediaDataItem != null
                    && mediaDataItem.actionType == 4
                    && mediaDataItem.mediaDataList != null && !mediaDataItem.mediaDataList.isEmpty()) {
                for (MediaData mediaData : mediaDataItem.mediaDataList) {
                    // Albums are matched by sAlbum in first-seen order. For entries (X, a), (Y,
                    // b), (X, c) this gives album X holding a and c, then album Y holding b.
                    // Entries with a null sAlbum all share one album.
                    AlbumMediaData albumMediaData = findAlbum(albumMediaDataList, mediaData);
                    if (albumMediaData == null) {
                        albumMediaData = new AlbumMediaData(mediaData);
                        albumMediaDataList.add(albumMediaData);
                    }
                    albumMediaData.mediaDataList.add(mediaData);
                }
            }
        }

        if (!albumMediaDataList.isEmpty()) {
            //获取回复的id
            String uuid = sceneCommon.extraJson;
            int requestId = 123;
            try {
                requestId = Integer.parseInt(new JSONObject(uuid).optString("uuid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The album data (type 148) is queued before any play command, using the same uuid
            // parsing and fallback of 123 as parseMedia.
            addData(createData(148, albumMediaDataList, requestId), commands);
            // A play command is added only when the session's wake-up source is 2. The loop stops
            // at the first album with entries, and the command takes its media list from the first
            // album in the list. That command is always paused and non-sticky.
            if (sceneCommon.sessionContext != null
                    && sceneCommon.sessionContext.getWakeUpSource() == 2) {
                for (AlbumMediaData albumMediaData : albumMediaDataList) {
                    if (albumMediaData.mediaDataList != null && !albumMediaData.mediaDataList.isEmpty()) {
                        SceneCommand apCommand = createCommand(4);
                        apCommand.mediaList = albumMediaDataList.get(0).mediaDataList;
                        apCommand.paused = true;
                        apCommand.mode = toPlayMode(rspMediaData);
                        apCommand.sceneType = playerCallback;
                        apCommand.sticky = false;
                        commands.add(apCommand);
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Linear search that returns the first album whose sAlbum equals the entry's, compared with
     * TextUtils.equals so two nulls match. Returns null when nothing matches.
     */
    private AlbumMediaData findAlbum(List<AlbumMediaData> albumMediaDataList, MediaData mediaData) {
        if (!albumMediaDataList.isEmpty()) {
            for (AlbumMediaData album : albumMediaDataList) {
                if (TextUtils.equals(album.sAlbum, mediaData.sAlbum)) {
                    return album;
                }
            }
        }
        return null;
    }

    /**
     * Every SceneCommand built here carries this scene's name and failed set to true. Callers then
     * fill in media, mode and flags as needed.
     */
    protected SceneCommand createCommand(int action) {
        SceneCommand command = new SceneCommand();
        command.sceneName = this.sceneName;
        command.action = action;
        command.failed = true;
        return command;
    }

    /**
     * Subclasses turn the request into response data. Returning null makes any action not handled
     * above return false.
     */
    protected abstract RspMediaData getRspMediaData(SceneRequest sceneCommon);

    /**
     * Maps the response's playMode: 4 gives CYCLE_ALL, 2 gives ORDER, 1 gives RANDOM and 3 gives
     * SINGLE_CYCLE. A value of 0, any unlisted value or null data gives null.
     */
    private TVSMediaPlayer.PlayMode toPlayMode(RspMediaData rspMediaData) {
        TVSMediaPlayer.PlayMode mode = null;
        if (rspMediaData != null) {
            if (rspMediaData.playMode == 4) {
                mode = TVSMediaPlayer.PlayMode.CYCLE_ALL;
            } else if (rspMediaData.playMode == 2) {
                mode = TVSMediaPlayer.PlayMode.ORDER;
            } else if (rspMediaData.playMode == 1) {
                mode = TVSMediaPlayer.PlayMode.RANDOM;
            } else if (rspMediaData.playMode == 3) {
                mode = TVSMediaPlayer.PlayMode.SINGLE_CYCLE;
            } else if (rspMediaData.playMode == 0) {
                mode = null;
            }
        }
        return mode;
    }

    /**
     * Read by the player through playerCallback whenever it asks this scene for its mode.
     */
    protected abstract TVSMediaPlayer.PlayMode getPlayMode();
}
