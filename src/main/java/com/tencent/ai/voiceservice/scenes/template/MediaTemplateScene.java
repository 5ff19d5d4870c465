/*
 * Builds display items for ancient-poem answers from the request's semantic data. Requests go
 * first to the base class's fallback handling, and only when that declines are the request's data
 * entries converted into content items. The no-screen answer is queued as TTS before display data
 * of type 201. The action string picks which JSON field becomes each item's content.
 */
package com.tencent.ai.voiceservice.scenes.template;

import SmartService.AIResponseDataItem;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MediaTemplateScene extends BaseScene {


    @Override
    public boolean processService(SceneRequest request, List<Command> commands) {
        boolean result;
        // The service path calls the base fallback handler, not the base service handler, before
        // falling through to semantic processing.
        if (super.processFallback(request, commands)) {
            result = true;
        } else {
            result = processSemantic(request, commands);
        }
        return result;
    }

    /**
     * Adds nothing to the base class behaviour.
     */
    @Override
    public boolean processFallback(SceneRequest request, List<Command> commands) {
        return super.processFallback(request, commands);
    }

    /**
     * 处理直达指令
     */
    private boolean processSemantic(SceneRequest request, List<Command> commands) {
        boolean result = false;

        Logger.info("MediaTemplateScene", "processSemantic()... action = " + request.action);
        Logger.info("MediaTemplateScene", "processSemantic()... action = " + request.data);


        final ResponseData rspData = Json2JceHelper.parseJce(request.rawJson);
        // 解析语义数据
        if (request.data != null) {
            // Any request with non-null data counts as handled, even if the data array is missing
            // or every entry fails to parse.
            result = true;
            // The TTS reply is queued before parsing, so it stays in the command list even if a
            // JSONException occurs below.
            replyWithTts(rspData.getNoScreenAnswer(), commands);
            try {
                JSONArray dataItems = request.data.getJSONArray("data");
                ArrayList<AIResponseDataItem> dataItemList = new ArrayList<>();
                // Each entry must carry title, url, author and dynasty plus the action-specific
                // content field. getString throws on a missing key, which ends the loop and skips
                // addData, so none of the items collected so far are shown.
                for (int itemIdx = 0; itemIdx < dataItems.length(); itemIdx++) {
                    AIResponseDataItem dataItem = new AIResponseDataItem();

                    // 诗句

                    if (request.action.equals("search_ancientpoem_meaning")) {
                        dataItem.strContentData = dataItems.getJSONObject(itemIdx).getString("interpretation");
                    } else if (request.action.equals("search_ancientpoem_appreciation")) {
                        dataItem.strContentData = dataItems.getJSONObject(itemIdx).getString("appreciation");
                    } else {
                        dataItem.strContentData = dataItems.getJSONObject(itemIdx).getString("content");
                    }

                    // 诗名
                    dataItem.strTitle = dataItems.getJSONObject(itemIdx).getString("title");

                    // 链接
                    dataItem.strDestURL = dataItems.getJSONObject(itemIdx).getString("url");

                    // 作者和朝代
                    dataItem.strDescription = "[作者] "+ dataItems.getJSONObject(itemIdx).getString("author") + "\t[朝代] "+ dataItems.getJSONObject(itemIdx).getString("dynasty");

                    dataItem.eDataType = 1;

                    dataItemList.add(dataItem);

                }

                Logger.info("MediaTemplateScene", "dataItemList = " + dataItemList.size());
                // Display data is added only when the array had at least one entry; an empty array
                // still returns true with just the TTS reply.
                if (dataItemList.size() > 0) {
                    addData(createData(201, dataItemList), commands);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


}
