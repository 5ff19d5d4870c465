package com.tencent.ai.tvs.env;

/**
 * The user centre pages TvsLoginManager.openUserPage can open.
 */
public enum EUserAttrType {
    HOMEPAGE,
    CPOPERATION,
    INFOSETTING,
    AGREEMENT,
    PRIVACY,
    FEEDBACK,
    RECHARGE,
    TSKCENTER
}
