/*
 * Login token fields plus nickname and avatar, held in one shared instance.
 */
package com.tencent.ai.tvs.state;

public class WxAuth extends LoginTokenInfo {
    public String nickname = "";
    public String avatarUrl = "";
    private static WxAuth instance;

    public static WxAuth getInstance(){
        if (instance == null) {
            instance = new WxAuth();
        }
        return instance;
    }
}
