/*
 * Answers battery questions. When the battery status can be read, the request's action picks
 * between speaking the charge level and estimating the time left to a full charge. When it cannot
 * be read, a fixed unavailable reply is spoken and false is returned. Any other action adds no
 * reply and still returns true.
 */
package com.tencent.ai.voiceservice.scenes.power;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.log.BatteryUtil;
import com.tencent.ai.voiceservice.log.Logger;

import java.text.DecimalFormat;
import java.util.List;

public class PowerControlScene extends BaseScene {


    @Override
    public boolean processFallback(SceneRequest sceneCommon, List<Command> replies) {
        boolean res = true;
        String rspData = sceneCommon.action;
        Logger.d("PowerControlScene", "rspData:" + rspData);
        BatteryUtil.BatteryStatus batteryStatus = BatteryUtil.getBatteryStatus();
        if (null == batteryStatus) {
            res = false;
            replyWithTts("没法获取电池信息", replies);
        } else {
            switch (sceneCommon.action) {
                case "power_state":
                    int value = batteryStatus.level;
                    replyWithTts("当前电量还剩" + value + "%", replies);
                    break;
                case "charging_time":
                    // Seconds are truncated to whole minutes, e.g. 5400 s gives 90. The abs makes
                    // a negative estimate count as positive.
                    long tm = Math.abs(batteryStatus.chargeTimeSeconds / 60L);
                    String chargingTimeTxt;

                    // Zero minutes on a battery below 100% is treated as no estimate. At 100% the
                    // case falls through to the minutes branch and reports 0 minutes.
                    if (tm <= 0 && batteryStatus.level != 100) {
                        chargingTimeTxt = "没法获取充电信息";
                    } else if (tm < 60 && tm >= 0) {
                        chargingTimeTxt = "距离手机充满电量，大约还需" + tm + "分钟";
                    } else {
                        // Estimates of 60 minutes or more are spoken in hours to two decimals,
                        // e.g. 90 minutes gives 1.50.
                        float time = (float) tm / 60;
                        DecimalFormat df = new DecimalFormat("0.00");
                        chargingTimeTxt = "距离手机充满电量，大约还需" + df.format(time) + "小时";
                    }

                    replyWithTts(chargingTimeTxt, replies);
                    break;
                default:
                    break;
            }
        }//if(null == batteryStatus)
        return res;
    }

}
