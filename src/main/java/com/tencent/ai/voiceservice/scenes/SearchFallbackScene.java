/*
 * Handles services answered either by a spoken reply or by a web search. processService lets the
 * base class try first and only then parses rawJson itself. An empty answer opens a Sogou search
 * for the recognized text, a cityinfo domain speaks the extra field, and anything else speaks the
 * answer.
 */
package com.tencent.ai.voiceservice.scenes;

import android.text.TextUtils;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.BrowserLauncher;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class SearchFallbackScene extends BaseScene {

    /**
     * 没有回答时使用搜狗搜索, 否则播报回答文本
     */
    @Override
    public boolean processService(SceneRequest context, List<Command> commands) {
        // True when the base class or this method handled the request; false for a null request or
        // when parseJce returns null.
        boolean rc = true;
        if (!super.processService(context, commands)) {
            if (context == null) {
                return false;
            }
            ResponseData rd = Json2JceHelper.parseJce(context.rawJson);
            if (rd != null) {
                String answer = rd.getAnswer();
                //noinspection ConstantConditions
                if (TextUtils.isEmpty(answer)) {
                    searchWeb("https://www.sogou.com/web?query=" + rd.getText(), commands);
                } else if (rd.getDomain().equals("cityinfo")) {
                    replyWithTts(rd.getExtra(), commands);
                } else {
                    replyWithTts(answer, commands);
                }
            } else {
                rc = false;
            }

        }
        return rc;
    }

    @Override
    public boolean processFallback(SceneRequest context, List<Command> commands) {
        return super.processFallback(context, commands);
    }


    /**
     * 使用搜狗搜索
     *
     * @param url 跳转链接
     * @param cl  语音合成命令列表
     */
    public void searchWeb(String url, List<Command> cl) {
        // The notice is spoken even when url is empty, and in that case no browser opens.
        replyWithTts("即将使用搜狗搜索...", cl);
        if (!TextUtils.isEmpty(url)) {
            BrowserLauncher.open(url);
        }
    }
}
