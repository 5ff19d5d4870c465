/*
 * Kinds of remote request, as plain constants; reordering them changes their ordinal values.
 */
package com.tencent.ai.tvs.comm;

public enum WupRequestType {
    GETQBID,
    TOKENVERIFY,
    WXAUTH,
    WXREFRESH,
    GETCAPTCHA,
    BINDPHONENUMBER,
    BINDLOCATION,
    QUERYLOCATION,
    SETPUSHMAPINFOEX,
    DELPUSHMAPINFO,
    GETPUSHDEVICEINFO,
    GETBOUNDACCTBYPUSHINFO,
    GETMEMBERSTATUS,
    GETDEVICESTATUS,
    MANAGEACCT,
    REPORTENDSTATE,
    GETPUSHCARDMSG,
    ALARMMANAGEMENT
}
