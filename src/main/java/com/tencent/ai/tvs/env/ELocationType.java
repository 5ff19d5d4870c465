package com.tencent.ai.tvs.env;

/**
 * The kind of a place bound to the account.
 */
public enum ELocationType {
    /**
     * The two kinds of place a LocationInfo can describe.
     */
    HOME,
    COMPANY
}
