package com.tencent.ai.tvs.env;

/**
 * The places an account binds: home and company.
 */
public enum ELocationType {
    HOME,
    COMPANY
}
