package com.tencent.ai.tvs.env;

/**
 * The server environment of login and the user centre; the ordinal is what is persisted.
 */
public enum ELoginEnv {
    FORMAL,
    TEST
}
