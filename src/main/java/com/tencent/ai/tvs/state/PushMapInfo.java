/*
 * One shared record linking an account to a push id; loginType starts at -1.
 */
package com.tencent.ai.tvs.state;

public class PushMapInfo {
    public String openId = "";
    public String nickName = "";
    public int loginType = -1;
    public int pushIdType;
    public String pushId = "";
    public String pushIdExtra = "";

    private static PushMapInfo instance;

    public static PushMapInfo getInstance(){
        if (instance == null){
            instance = new PushMapInfo();
        }
        return instance;
    }
}
