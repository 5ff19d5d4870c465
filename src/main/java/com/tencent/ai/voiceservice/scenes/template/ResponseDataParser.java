/*
 * Converts a JSON array of objects into response data items, copying eight known keys per object.
 * The opt getters turn missing keys into 0 or empty strings rather than errors. Both the template
 * and translate scenes call it.
 */
package com.tencent.ai.voiceservice.scenes.template;

import SmartService.AIResponseDataItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析data数据
 */

public final class ResponseDataParser {

    /**
     * 将data数组解析为AIResponseDataItem列表
     */
    public static List<AIResponseDataItem> parseResponseItems(final JSONArray dataArray) {
        List<AIResponseDataItem> dataList = null;
        // A null or empty array returns null rather than an empty list, so callers must check for
        // both.
        if (dataArray != null && dataArray.length() > 0) {
            dataList = new ArrayList<AIResponseDataItem>();

            try {
                for (int i = 0; i < dataArray.length(); i++) {
                    // A non-object element throws a ClassCastException, which the catch below
                    // absorbs; the list then holds only the items parsed before it, and the rest
                    // are skipped.
                    JSONObject dataJson = (JSONObject) dataArray.get(i);
                    if (dataJson == null)
                        continue;

                    final AIResponseDataItem dataItem = new AIResponseDataItem();

                    dataItem.eDataType = dataJson.optInt("eDataType");

                    dataItem.strContentData = dataJson.optString("strContentData");

                    dataItem.strContentURL = dataJson.optString("strContentURL");

                    dataItem.strDescription = dataJson.optString("strDescription");

                    dataItem.strDestURL = dataJson.optString("strDestURL");

                    dataItem.strDownloadURL = dataJson.optString("strDownloadURL");

                    dataItem.strTitle = dataJson.optString("strTitle");

                    dataItem.strContentID = dataJson.optString("strContentID");
                    dataList.add(dataItem);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return dataList;
    }


}
