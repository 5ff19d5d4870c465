/*
 * Turns restaurant search data in a scene request into a BusinessList and queues it as an answer
 * command. processService reads the vBusinessList array and strAllUrl from the request's JSON data
 * and copies each array object into a BusinessInfo. It then runs the fallback handling and, on a
 * clean parse, appends the list to the commands under code 206.
 */
package com.tencent.ai.voiceservice.scenes.restaurant;

import android.util.Log;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RestaurantScene extends BaseScene {

    @Override
    public boolean processService(SceneRequest sceneCommon, List<Command> commands) {
        Logger.debug("RestaurantScene", "processService");
        boolean ret = false;
        // Returns false when there is no request or no data, or when parsing fails.
        if (sceneCommon == null || sceneCommon.data == null) {
            Log.d("RestaurantScene", " sceneCommon.data == null");
        } else {
            Logger.debug("RestaurantScene", "processService:" + sceneCommon.data);
            // ret becomes true once data exists; only a JSONException below turns it back to
            // false.
            ret = true;
            BusinessList dataBusinessList = new BusinessList();
            ArrayList<BusinessInfo> mDataList = new ArrayList<BusinessInfo>();
            BusinessInfo mTempData;
            try {
                // A missing or non-array vBusinessList throws here, so no entries are read.
                JSONArray array = sceneCommon.data.getJSONArray("vBusinessList");
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    mTempData = new BusinessInfo();
                    // Every key is required: a missing one throws, and the entries already read
                    // are dropped because mDataList is attached only after the loop.
                    mTempData.avgPrice = array.getJSONObject(i).getInt("nAvgPrice");
                    mTempData.distance = array.getJSONObject(i).getInt("nDistance");
                    mTempData.hasCoupon = array.getJSONObject(i).getInt("nHasCoupon");
                    mTempData.hasDeal = array.getJSONObject(i).getInt("nHasDeal");
                    mTempData.poiDistance = array.getJSONObject(i).getInt("nPoiDistance");
                    mTempData.reviewCount = array.getJSONObject(i).getInt("nReviewCount");
                    mTempData.address = array.getJSONObject(i).getString("strAddress");
                    mTempData.branchName = array.getJSONObject(i).getString("strBranchName");
                    mTempData.businessUrl = array.getJSONObject(i).getString("strBusinessUrl");
                    mTempData.avgRating = array.getJSONObject(i).getString("strAvgRating");
                    mTempData.category = array.getJSONObject(i).getString("strCategory");
                    mTempData.latitude = array.getJSONObject(i).getString("strLat");
                    mTempData.longitude = array.getJSONObject(i).getString("strLng");
                    mTempData.name = array.getJSONObject(i).getString("strName");
                    mTempData.phone = array.getJSONObject(i).getString("strPhone");
                    mTempData.photoUrl = array.getJSONObject(i).getString("strPhotoUrl");
                    mDataList.add(mTempData);
                }
                // An empty array still yields a non-null, empty list.
                dataBusinessList.mDataList = mDataList;
                // This is read last, so a missing top-level strAllUrl fails the whole parse even
                // when every entry was complete.
                dataBusinessList.strAllUrl = sceneCommon.data.getString("strAllUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                ret = false;
            }
            // Fallback runs whether or not parsing succeeded, and before the restaurant data is
            // added to commands.
            processFallback(sceneCommon, commands);
            // Sent only when parsing succeeded.
            if (ret) {
                AnswerSpeaker.addData(AnswerSpeaker.createData(206, dataBusinessList), commands);
            }
        }
        return ret;
    }

    /**
     * Logs, then returns BaseScene's fallback result unchanged.
     */
    @Override
    public boolean processFallback(SceneRequest request, List<Command> commands) {
        Logger.debug("RestaurantScene", "processSemantic");
        return super.processFallback(request, commands);
    }

}
