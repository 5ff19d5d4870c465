package com.tencent.ai.tvs.env;

/**
 * The account page to open.
 */
public enum EUserAttrType {
    /**
     * Each constant selects one account page to open.
     */
    HOMEPAGE,
    CPOPERATION,
    INFOSETTING,
    AGREEMENT,
    PRIVACY,
    FEEDBACK,
    RECHARGE,
    TSKCENTER
}
