/*
 * One shared record of membership state; its fields start null or zero.
 */
package com.tencent.ai.tvs.state;

public class MemberStatus {
    public int loginType;
    public String token;
    public String openId;
    public int vip;
    public String startTime;
    public String expireTime;

    private static MemberStatus instance;

    public static MemberStatus getInstance(){
        if (instance == null) {
            instance = new MemberStatus();
        }
        return instance;
    }
}
