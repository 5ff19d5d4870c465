/*
 * Turns an astrology service reply into a spoken reply and a data card. Once the raw JSON parses,
 * processService queues a reply built from the tips. It then checks that the payload's sub-command
 * body decodes into the matching introduction, fortune or match type. If so, it queues the whole
 * reply as scene data of type 164. Fallback requests go straight to the base class session
 * handling.
 */
package com.tencent.ai.voiceservice.scenes.astro;

import SmartService.AstroRspV2;

import TIRI.AstroFortune;
import TIRI.AstroIntroduction;
import TIRI.AstroMatch;

import android.text.TextUtils;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

/**
 * 星座场景
 */
public class AstroScene extends BaseScene {

    @Override
    public boolean processFallback(SceneRequest aiResponse, List<Command> commands) {
        boolean result = super.processFallback(aiResponse, commands);

        return result;
    }

    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        boolean result = false;

        // A null parse ends the call before any command is added.
        ResponseData rspData = Json2JceHelper.parseJce(aiResponse.rawJson);

        if (rspData == null) {
            return false;
        }

        SessionContext ctx = aiResponse.sessionContext;
        // Wake-up source 1 takes the plain TTS path. Any other source with a non-empty
        // noScreenAnswer shows that text and attaches the tips as TTS data.
        if (ctx != null && ctx.getWakeUpSource() != 1 && !TextUtils.isEmpty(aiResponse.noScreenAnswer)) {
            replyWithText(aiResponse.noScreenAnswer, commands);
            addData(createTtsData(rspData.getTips()), commands);
        } else {
            replyWithTts(rspData.getTips(), commands);
        }

        // The replies are already queued at this point, so a false return below still leaves them
        // in the list.
        AstroRspV2 astroRspV2 = (AstroRspV2) rspData.getData();

        if (astroRspV2 == null) {
            return false;
        }

        // Sub-commands other than 1, 2 and 3 leave result false.
        switch (astroRspV2.iSubCmd) {
            case 1: {
                // The decoded object only serves as a check; the undecoded astroRspV2 is what gets
                // wrapped as data.
                AstroIntroduction intro = JceCodec.decode(AstroIntroduction.class, astroRspV2.vcData);
                if (intro != null) {
                    addData(createData(164, astroRspV2), commands);
                    result = true;
                }
            }
            break;
            case 2: {
                AstroFortune fortune = JceCodec.decode(AstroFortune.class, astroRspV2.vcData);
                if (fortune != null) {
                    addData(createData(164, astroRspV2), commands);
                    result = true;
                }
            }
            break;
            case 3: {
                AstroMatch match = JceCodec.decode(AstroMatch.class, astroRspV2.vcData);
                // A match with an empty node list counts as no result. For example, sub-command 3
                // with zero nodes returns false with only the reply queued.
                if (match != null && match.vcMatchNode != null && !match.vcMatchNode.isEmpty()) {
                    addData(createData(164, astroRspV2), commands);
                    result = true;
                }
            }
            break;
        }

        return result;
    }
}
