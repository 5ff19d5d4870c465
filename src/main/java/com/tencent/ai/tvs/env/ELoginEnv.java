package com.tencent.ai.tvs.env;

/**
 * The server environment the login calls go to.
 */
public enum ELoginEnv {
    /**
     * The login calls go to whichever of these is chosen.
     */
    FORMAL,
    TEST
}
