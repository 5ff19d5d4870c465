package com.tencent.ai.tvs.state;

public class UserInfoHolder {
    /**
     * Strings start empty, and status and cardCount start at -1 before assignment.
     */
    public String token = "";
    public int status = -1;
    public String tag = "";
    public int cardCount = -1;
    public String region = "";

    private static UserInfoHolder instance;

    public static UserInfoHolder getInstance(){
        if (instance == null){
            instance = new UserInfoHolder();
        }
        return instance;
    }
}
