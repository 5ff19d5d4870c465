/*
 * One shared object collecting login-related state: account info, push devices, cards, the pending
 * alarm request and device ids. The lists and the other object fields start null, so readers must
 * check for null; pushToken and bindPhone start empty.
 */
package com.tencent.ai.tvs.state;

import SmartService.AIAcctInfo;
import SmartService.AIPushDeviceInfo;

import com.tencent.ai.tvs.alarm.AlarmRequest;
import com.tencent.ai.tvs.push.CardInfo;

import java.util.ArrayList;

public class LoginState {
    public AIAcctInfo acctInfo;
    public ArrayList<AIPushDeviceInfo> pushDevices;
    public ArrayList<CardInfo> cardInfos;
    public AlarmRequest alarmRequest;
    public String pushToken = "";
    public String bindPhone = "";
    public String productId;
    public String deviceUuid;

    private static LoginState instance;

    public static LoginState getInstance(){
        if (instance == null) {
            instance = new LoginState();
        }
        return instance;
    }
}
