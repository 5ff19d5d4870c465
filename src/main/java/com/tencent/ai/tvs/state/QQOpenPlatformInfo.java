/*
 * One shared set of login token fields for the QQOpen platform.
 */
package com.tencent.ai.tvs.state;

public class QQOpenPlatformInfo extends LoginTokenInfo {
    private static QQOpenPlatformInfo instance;

    public static QQOpenPlatformInfo getInstance(){
        if (instance == null) {
            instance = new QQOpenPlatformInfo();
        }
        return instance;
    }
}
