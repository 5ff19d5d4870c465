/*
 * One shared record of user profile data. Strings start empty, while status and cardCount start at
 * -1 rather than 0.
 */
package com.tencent.ai.tvs.state;

public class UserInfoHolder {
    public String token = "";
    public int status = -1;
    public String tag = "";
    public int cardCount = -1;
    public String region = "";
    public String headImgUrl = "";
    public String nickname = "";
    public int sex;
    public String phoneNumber = "";
    // 0 is WX, 1 is QQOpen
    public int loginType;

    private static UserInfoHolder instance;

    public static UserInfoHolder getInstance(){
        if (instance == null){
            instance = new UserInfoHolder();
        }
        return instance;
    }
}
