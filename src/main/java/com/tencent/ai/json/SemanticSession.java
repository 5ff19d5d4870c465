/*
 * Holds one semantic understanding result with its account info, payload items and query, plus a
 * status of 1 set at construction and a flag that can only be raised.
 */
package com.tencent.ai.json;

import DalvaNix.Semantic;

import SmartService.AIAccountInfo;

/**
 * 保存语义理解结果的Session类
 */
public class SemanticSession {
    public Semantic semantic = new Semantic();
    public int status;
    public AIAccountInfo accountInfo;
    public String sessionId = null;
    public Object items;
    public String query;
    public int flag = 0;

    /**
     * nlpSlots must be non-null, because its query is read at once.
     */
    public SemanticSession(Semantic nlpSlots, AIAccountInfo aiAccountInfo, Object object) {
        this.semantic = nlpSlots;
        this.accountInfo = aiAccountInfo;
        this.items = object;
        status = 1;
        this.query = nlpSlots.query;
    }

    public void setFlag(boolean flag) {
        // 只会置位，传入false时保持原值
        this.flag = flag ? 1 : this.flag;
    }
}
