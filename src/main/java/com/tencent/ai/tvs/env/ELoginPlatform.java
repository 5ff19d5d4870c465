package com.tencent.ai.tvs.env;

/**
 * The account platforms a user signs in with. The ordinal travels as the request flag: 0 is WX,
 * 1 is QQOpen.
 */
public enum ELoginPlatform {
    WX,
    QQOpen
}
