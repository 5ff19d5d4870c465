/*
 * Turns a sports request into reply commands appended to the caller's command list. The base scene
 * gets the first attempt, and only when it reports failure is the raw JSON parsed and routed by
 * action name to a single parser. Each parser speaks a non-empty noSupport message on its own and
 * stops there. Otherwise it picks reply words and may append a result card, built through a fresh
 * SportsResultHolder or, for records, from the response itself. The returned flag follows whether
 * reply words were found, while the card is appended independently, so a parser can add a card and
 * still return false.
 */
package com.tencent.ai.voiceservice.scenes.sports;

import SmartService.SportsChannelResponse;
import SmartService.SportsRecordResponse;
import SmartService.SportsResponse;
import SmartService.SportsRoundResponse;
import SmartService.SportsScoreResponse;
import SmartService.SportsStatusResponse;
import SmartService.SportsTimeResponse;

import android.text.TextUtils;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.sports.data.SportsResultHolder;

import java.util.List;

public class SportsScene extends BaseScene {

    public SportsScene(){
        sceneName = "sports";
    }

    @Override
    public boolean processService(SceneRequest data, List<Command> commands) {
        Logger.info("SportsScene", "processService...");
        // When the base scene handles the request, none of the sports-specific parsing below runs.
        boolean suc = super.processService(data, commands);
        if (!suc) {
            // Parsing reads rawJson rather than data; a null result leaves suc false and appends
            // no commands.
            ResponseData responseData = Json2JceHelper.parseJce(data.rawJson);
            if (responseData != null) {
                // Action names must match exactly, and action must be non-null because equals is
                // called on it.
                if (data.action.equals("search_schedule")) {
                    suc = parseSchedule(data, responseData, commands);
                } else if (data.action.equals("search_record")) {
                    suc = parseRecord(data, responseData, commands);
                } else if (data.action.equals("search_score")) {
                    suc = parseScore(data, responseData, commands);
                } else if (data.action.equals("search_time")) {
                    // The time, round and channel parsers take no request because none of them
                    // consults the session context.
                    suc = parseTime(responseData, commands);
                } else if (data.action.equals("search_round")) {
                    // search_round only ever speaks text and never appends a card.
                    suc = parseWordReply(responseData, commands);
                } else if(data.action.equals("search_channel")) {
                    suc = parseChannel(responseData, commands);
                } else if (data.action.equals("search_status")) {
                    suc = parseStatus(data, responseData, commands);
                } else {
                    // For any other action the tips are spoken if present, and suc ends up true
                    // whether or not they were.
                    if (!TextUtils.isEmpty(responseData.getTips())) {
                        replyWithTts(responseData.getTips(), commands);
                        suc = true;
                    }
                    Logger.warn("SportsScene", "processService action UNKNOWN. action: " + data.action);
                    suc = true;
                }

            }
        }
        return suc;
    }

    /**
     * Handles search_status and returns true when noSupport or replyWords is non-empty. The
     * wake-up branch below decides how replyWords is delivered.
     */
    private boolean parseStatus(SceneRequest request, ResponseData responseData, List<Command> commands) {
        boolean succ;

        // The cast assumes the parsed payload for this action is a SportsStatusResponse; any other
        // payload type throws ClassCastException. The same assumption holds in every parser below.
        SportsStatusResponse sportsStatusRsp = (SportsStatusResponse) responseData.getData();
        if (sportsStatusRsp != null) {
            if (!TextUtils.isEmpty(sportsStatusRsp.noSupport)) {
                Logger.info("SportsScene", "parseStatusSports " + sportsStatusRsp.noSupport);
                replyWithTts(sportsStatusRsp.noSupport, commands);
                succ = true;
            } else {
                if (!TextUtils.isEmpty(sportsStatusRsp.replyWords)) {
                    // If the wake-up source is not 1 and speaker text exists, the speaker text is
                    // spoken and the reply is shown as an answer text. A null
                    // sessionContext falls back to plain TTS.
                    if (request.sessionContext != null && request.sessionContext.getWakeUpSource() != 1 && !TextUtils.isEmpty(sportsStatusRsp.speakerReplyWords)) {
                        replyWithText(sportsStatusRsp.speakerReplyWords, commands);
                        addData(createTtsData(sportsStatusRsp.replyWords), commands);
                    } else {
                        replyWithTts(sportsStatusRsp.replyWords, commands);
                    }

                    succ = true;
                } else {
                    succ = false;
                }

                // The card is built whether or not replyWords was found, so this method can return
                // false and still append a 138 card.
                SportsResultHolder resultHolder = new SportsResultHolder();
                resultHolder.readStatusResponse(sportsStatusRsp);
                // Items must be present and the response's own sportsdataObjs must be non-empty.
                // For example, a status response carrying one valid score and no data objects
                // gives the holder one item but adds no card.
                if (resultHolder.getItems().size() > 0 && resultHolder.getItems().size() > 0
                        && sportsStatusRsp.sportsdataObjs.size() > 0) {
                    addData(createData(138, resultHolder), commands);
                }

            }
        } else {
            Logger.warn("SportsScene", "parseStatusSports sportsStatusRsp is NULL!");
            succ = false;
        }
        return succ;
    }

    /**
     * Handles search_channel. Unlike the other parsers it speaks the top-level tips rather than
     * the response's reply words, and it has no speaker-text branch.
     */
    private boolean parseChannel(ResponseData responseData, List<Command> commands) {
        boolean succ;
        SportsChannelResponse sportsChannelRsp = (SportsChannelResponse) responseData.getData();
        if (sportsChannelRsp != null) {
            if (!TextUtils.isEmpty(sportsChannelRsp.noSupport)) {
                Logger.info("SportsScene", "parseChannelSports " + sportsChannelRsp.noSupport);
                replyWithTts(sportsChannelRsp.noSupport, commands);
                succ = true;
            } else {
                if (!TextUtils.isEmpty(responseData.getTips())) {
                    replyWithTts(responseData.getTips(), commands);
                    succ = true;
                } else {
                    succ = false;
                }

                // The card depends only on the channel's data objects and is added even when no
                // tips were spoken.
                SportsResultHolder resultHolder = new SportsResultHolder();
                resultHolder.readChannelResponse(sportsChannelRsp);
                if (resultHolder.getItems() != null && resultHolder.getItems().size() > 0) {
                    addData(createData(138, resultHolder), commands);
                }
            }
        } else {
            Logger.warn("SportsScene", "parseChannelSports sportsChannelRsp is NULL!");
            succ = false;
        }
        return succ;
    }


    /**
     * Handles search_round by preferring speakerReplyWords over replyWords. Past the noSupport
     * check it returns true even when both are empty, in which case null is passed to
     * replyWithTts.
     */
    private boolean parseWordReply(ResponseData responseData, List<Command> commands) {
        boolean succ;
        SportsRoundResponse sportsRoundRsp = (SportsRoundResponse) responseData.getData();
        if (sportsRoundRsp != null) {
            if (!TextUtils.isEmpty(sportsRoundRsp.noSupport)) {
                Logger.info("SportsScene", "parseWordReplySports " + sportsRoundRsp.noSupport);
                replyWithTts(sportsRoundRsp.noSupport, commands);
                succ = true;
            } else {
                String text = "";
                if (!TextUtils.isEmpty(sportsRoundRsp.speakerReplyWords)) {
                    text = sportsRoundRsp.speakerReplyWords;
                } else if (!TextUtils.isEmpty(sportsRoundRsp.replyWords)) {
                    text = sportsRoundRsp.replyWords;
                } else {
                    text = null;
                }

                replyWithTts(text, commands);
                succ = true;
            }
        } else {
            Logger.warn("SportsScene", "parseWordReplySports sportsRoundRsp is NULL!");
            succ = false;
        }
        return succ;
    }

    /**
     * Handles search_time. It speaks speakerReplyWords directly as TTS, not replyWords, and
     * returns true only when that text is non-empty.
     */
    private boolean parseTime(ResponseData responseData, List<Command> commands) {
        boolean succ;
        SportsTimeResponse sportsTimeRsp = (SportsTimeResponse) responseData.getData();
        if (sportsTimeRsp != null) {
            if (!TextUtils.isEmpty(sportsTimeRsp.noSupport)) {
                Logger.info("SportsScene", "parseTimeSports " + sportsTimeRsp.noSupport);
                replyWithTts(sportsTimeRsp.noSupport, commands);
                succ = true;
            } else {
                if (sportsTimeRsp != null && !TextUtils.isEmpty(sportsTimeRsp.speakerReplyWords)) {
                    replyWithTts(sportsTimeRsp.speakerReplyWords, commands);
                    succ = true;
                } else {
                    succ = false;
                }

                // Only sportsdataObjs feed this card, and it is added regardless of the spoken
                // result.
                SportsResultHolder resultHolder = new SportsResultHolder();
                resultHolder.readTimeResponse(sportsTimeRsp);
                if (resultHolder.getItems() != null && resultHolder.getItems().size() > 0) {
                    addData(createData(138, resultHolder), commands);
                }
            }
        } else {
            Logger.warn("SportsScene", "parseTimeSports sportsTimeRsp is NULL!");
            succ = false;
        }
        return succ;
    }

    /**
     * Handles search_score. The spoken text is the top-level tips. When a session context exists,
     * its wake-up source is not 1 and speakerReplyWords is non-empty, the speaker words are
     * replied as text and the tips go out as separate TTS data instead.
     */
    private boolean parseScore(SceneRequest request, ResponseData responseData, List<Command> commands) {
        boolean succ;
        SportsScoreResponse sportsScoreRsp = (SportsScoreResponse) responseData.getData();
        if (sportsScoreRsp != null) {
            if (!TextUtils.isEmpty(sportsScoreRsp.noSupport)) {
                Logger.info("SportsScene", "parseScoreSports " + sportsScoreRsp.noSupport);
                replyWithTts(sportsScoreRsp.noSupport, commands);
                succ = true;
            } else {
                if (sportsScoreRsp != null && !TextUtils.isEmpty(responseData.getTips())) {
                    String replyWord = responseData.getTips();

                    if (request.sessionContext != null && request.sessionContext.getWakeUpSource() != 1 && !TextUtils.isEmpty(sportsScoreRsp.speakerReplyWords)) {
                        replyWithText(sportsScoreRsp.speakerReplyWords, commands);
                        addData(createTtsData(replyWord), commands);
                    } else {
                        replyWithTts(replyWord, commands);
                    }

                    succ = true;
                } else {
                    succ = false;
                }

                // Only scores feed this card. For example, empty tips with two scores in the
                // response returns false yet still adds a card holding two items.
                SportsResultHolder resultHolder = new SportsResultHolder();
                resultHolder.readScoreResponse(sportsScoreRsp);
                if (resultHolder.getItems() != null && resultHolder.getItems().size() > 0) {
                    addData(createData(138, resultHolder), commands);
                }
            }
        } else {
            Logger.warn("SportsScene", "parseScoreSports sportsScoreRsp is NULL!");
            succ = false;
        }
        return succ;
    }

    /**
     * Handles search_record with the same delivery rules as search_status, using the response's
     * replyWords as the spoken text.
     */
    private boolean parseRecord(SceneRequest request, ResponseData responseData, List<Command> commands) {
        Logger.info("SportsScene", "parseRecordSports() called with: sceneCommon = ["
                + request + "], aiResponse = [" + responseData + "], commands = [" + commands + "]");
        boolean succ;
        SportsRecordResponse sportsRecordResponse = (SportsRecordResponse) responseData.getData();
        if (sportsRecordResponse != null) {

            if (!TextUtils.isEmpty(sportsRecordResponse.noSupport)) {
                Logger.info("SportsScene", "parseRecordSports " + sportsRecordResponse.noSupport);
                replyWithTts(sportsRecordResponse.noSupport, commands);
                succ = true;
            } else {

                if (sportsRecordResponse != null && !TextUtils.isEmpty(sportsRecordResponse.replyWords)) {
                    String text = sportsRecordResponse.replyWords;
                    if (request.sessionContext != null && request.sessionContext.getWakeUpSource() != 1 && !TextUtils.isEmpty(sportsRecordResponse.speakerReplyWords)) {
                        replyWithText(sportsRecordResponse.speakerReplyWords, commands);
                        addData(createTtsData(text), commands);
                    } else {
                        replyWithTts(text, commands);
                    }
                    succ = true;
                } else {
                    succ = false;
                }

                // No holder is used here. The record response itself is the card payload, tagged
                // 139 rather than 138, and it is added only when sportsRecords is non-empty.
                if (sportsRecordResponse.sportsRecords != null && sportsRecordResponse.sportsRecords.size() > 0) {
                    addData(createData(139, sportsRecordResponse), commands);
                }

            }
        } else {
            Logger.warn("SportsScene", "parseRecordSports sportsRecordResponse is NULL!");
            succ = false;
        }
        return succ;
    }

    /**
     * Handles search_schedule with the same reply rules as search_score: tips are spoken, and
     * speaker words are shown as text under the wake-up-source condition.
     */
    private boolean parseSchedule(SceneRequest request, ResponseData responseData, List<Command> commands) {
        boolean succ;
        responseData.getData();
        SportsResponse sportsQueryRsp = (SportsResponse) responseData.getData();
        if (sportsQueryRsp != null) {
            if (!TextUtils.isEmpty(sportsQueryRsp.noSupport)) {
                Logger.info("SportsScene", "parseScheduleSports " + sportsQueryRsp.noSupport);
                replyWithTts(sportsQueryRsp.noSupport, commands);
                succ = true;
            } else {
                if (sportsQueryRsp != null && !TextUtils.isEmpty(responseData.getTips())) {
                    String replyWord = responseData.getTips();

                    if (request.sessionContext != null && request.sessionContext.getWakeUpSource() != 1 && !TextUtils.isEmpty(sportsQueryRsp.speakerReplyWords)) {
                        replyWithText(sportsQueryRsp.speakerReplyWords, commands);
                        addData(createTtsData(replyWord), commands);
                    } else {
                        replyWithTts(replyWord, commands);
                    }
                    succ = true;
                } else {
                    succ = false;
                }

                // readSportsResponse appends data objects before scores, so the schedule card
                // lists matches ahead of scores.
                SportsResultHolder resultHolder = new SportsResultHolder();
                resultHolder.readSportsResponse(sportsQueryRsp);

                if (resultHolder.getItems() != null && (!resultHolder.getItems().isEmpty())) {
                    addData(createData(138, resultHolder), commands);
                }
            }
        } else {
            Logger.warn("SportsScene", "parseScheduleSports sportsQueryRsp is NULL!");
            succ = false;
        }
        return succ;
    }

}
