/*
 * Handles surrounding-search responses. When the base class does not claim the request, it parses
 * the raw JSON into a response, speaks or shows the reply, and forwards the search results for
 * display. The boolean result says whether display data was produced, so a missing or spot-less
 * result yields false even after a reply has been queued.
 */
package com.tencent.ai.voiceservice.scenes.surround;

import SmartService.SurroundSearchResults;

import android.text.TextUtils;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class SurroundScene extends BaseScene {

    /**
     * Adds no behaviour of its own; the base class alone decides the fallback result.
     */
    @Override
    public boolean processFallback(SceneRequest request, List<Command> commands) {
        return super.processFallback(request, commands);
    }

    @Override
    public boolean processService(final SceneRequest request, final List<Command> commands) {
        Logger.info("SurroundScene", "processService()");

        boolean result;
        // The base class gets the first chance, and if it handles the request no parsing or reply
        // happens here.
        if (super.processService(request, commands)) {
            result = true;

        } else {
            // 1、解析控制信息
            final ResponseData rspData = Json2JceHelper.parseJce(request.rawJson);

            // 2、解析展示数据
            final Object dataObj = rspData.getData();
            // The cast assumes the parsed data is either a surround search result or null; any
            // other type throws a ClassCastException here.
            final SurroundSearchResults results = (SurroundSearchResults) dataObj;

            if (results == null) {

                // With no results, the no-screen answer is spoken only if it is non-empty, and
                // false is returned either way.
                if (!TextUtils.isEmpty(rspData.getNoScreenAnswer())) {
                    replyWithTts(rspData.getNoScreenAnswer(), commands);
                }

                result = false;
            } else {
                // 3、播报tts
                final SessionContext serviceInfo = request.sessionContext;
                // For wake-up source 2 with a non-empty answer, the answer is shown as text and
                // the tips follow as TTS data; otherwise the tips are spoken directly.
                if (serviceInfo != null && serviceInfo.getWakeUpSource() == 2 && !TextUtils.isEmpty(request.answer)) {
                    replyWithText(request.answer, commands);
                    addData(createTtsData(rspData.getTips()), commands);
                } else {
                    replyWithTts(rspData.getTips(), commands);
                }

                // 4、发送展示数据到前端
                if (results.spots != null && !results.spots.isEmpty()) {
                    addData(createData(176, results), commands);
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }
}
