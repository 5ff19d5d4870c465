/*
 * Answers weather requests with spoken text and a data card. processService first runs the base
 * session check and parses the reply only when that check reports unhandled. It then speaks the
 * first city's display tips without a trailing comma and adds the full response as type 119 data.
 * Otherwise it falls back to the no-screen answer or the service's error text. It returns true on
 * every path.
 */
package com.tencent.ai.voiceservice.scenes.weather;

import DalvaNix.DobbyWeatherServiceRes;

import android.text.TextUtils;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

/**
 * 天气场景
 */
public class WeatherScene extends BaseScene {
    private static final String TAG = "WeatherScene";

    public WeatherScene() {
        // Sets the name that equals and isSceneName compare against.
        sceneName = "weather";
    }

    @Override
    public boolean processService(SceneRequest aiResponse, List<Command> commands) {
        Logger.i(TAG, "processService()...");

        // A true result from the base, such as for a null command list or a false session flag,
        // skips all weather handling.
        if (!super.processService(aiResponse, commands)) {
            DobbyWeatherServiceRes weatherData = null;
            String errMsg = null;

            ResponseData rspData = Json2JceHelper.parseJce(aiResponse.rawJson);
            weatherData = (DobbyWeatherServiceRes) rspData.getData();

            if (weatherData != null) {
                int iRet = weatherData.iRet;
                // iRet 0 uses the first city's tips; any other value keeps sError for the text
                // reply below.
                if (iRet == 0) {
                    String display = weatherData.vecCityWeatherInfo.get(0).sDisplayTips;
                    if (!TextUtils.isEmpty(display)) {
                        // Removes one trailing ASCII or full-width comma, so "晴，25度，" becomes
                        // "晴，25度"; earlier commas stay.
                        char endText = display.charAt(display.length() - 1);
                        if (endText == ',' || endText == '，') {
                            display = display.substring(0, display.length() - 1);    //去掉末尾的逗号
                        }
                        replyWithTts(display, commands);
                        addData(createData(119, weatherData), commands);
                        return true;
                    } else {
                        Logger.w(TAG, "processService() sDisplayTips is EMPTY.");
                    }

                } else {
                    Logger.i(TAG, "processService() weatherData iRet is NOT 0.");
                    errMsg = weatherData.sError;
                }

            } else {
                Logger.w(TAG, "processService() weatherData is NULL!");
                // With no parsed weather, a non-empty no-screen answer is spoken instead and the
                // call ends.
                if (!TextUtils.isEmpty(rspData.getNoScreenAnswer())) {
                    replyWithTts(rspData.getNoScreenAnswer(), commands);
                    return true;
                }
            }
            // Reached when the tips are empty or iRet is non-zero; errMsg is set only in the
            // second case.
            replyWithText(errMsg, commands);
        }
        return true;
    }
}
