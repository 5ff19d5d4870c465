package com.tencent.ai.tvs.env;

/**
 * The platform an account signs in with.
 */
public enum ELoginPlatform {
    /**
     * The two platforms an account can sign in with.
     */
    WX,
    QQOpen
}
