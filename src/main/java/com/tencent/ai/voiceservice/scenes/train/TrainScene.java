/*
 * Handles train ticket queries. Once the base class declines, the service path speaks the tips, or
 * the no-screen answer when the tips are empty, and shows the query result as type 141 when any
 * train is listed. The fallback path handles unfinished sessions by showing the tips as text and
 * sending the semantic data as type 140.
 */
package com.tencent.ai.voiceservice.scenes.train;

import DalvaNix.SemanticResponse;

import SmartService4TrainTicket.QueryRsp;

import android.text.TextUtils;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class TrainScene extends BaseScene {

    @Override
    public boolean processService(final SceneRequest request, final List<Command> commands) {
        boolean result;
        if (super.processService(request, commands)) {
            result = true;
        } else {
            // 1、解析控制信息
            final ResponseData rspData = Json2JceHelper.parseJce(request.rawJson);
            // A parsed response is always reported as handled, even when there is no train data to
            // show.
            if (rspData != null) {
                // 2、播报tts
                final String tipAnswer;
                if (TextUtils.isEmpty(rspData.getTips())) {
                    tipAnswer = rspData.getNoScreenAnswer();
                } else {
                    tipAnswer = rspData.getTips();
                }
                replyWithTts(tipAnswer, commands);

                // 3、解析展示数据
                final Object dataObj = rspData.getData();
                // The cast assumes the data is a QueryRsp or null; any other type throws a
                // ClassCastException.
                final QueryRsp obj = (QueryRsp)dataObj;
                if (obj != null) {
                    // 4、发送展示数据到前端
                    if (obj.trainInfos != null && !obj.trainInfos.isEmpty()) {
                        addData(createData(141, obj), commands);
                    }
                }

                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean processFallback(SceneRequest request, List<Command> commands) {
        // 1. 解析控制指令
        final ResponseData rspData = Json2JceHelper.parseJce(request.rawJson);
        if (rspData != null) {
            // 2. 处理指令请求
            final SemanticResponse rspFullSema = rspData.getSemanticResponse();
            // Only an incomplete session is handled here; a completed session or a failed parse
            // returns false and adds no commands.
            if (!rspFullSema.semantic.session_complete) {
                // 2.1 回复tips
                replyWithText(rspData.getTips(), commands);

                // 2.1.1 直接发展示数据到前端
                addData(createData(140, rspFullSema.semantic), commands);

                return true;
            }
        }

        return false;
    }
}
