package com.tencent.ai.sdk.recognition;

/**
 * Chat bot chosen for the session; sent to the SDK as "type|id" under config key 11.
 */
public class ChatBot {
    public String sBotType = "";
    public String sBotID = "";

    /**
     * Null arguments replace the "" defaults, leaving the fields null.
     */
    public ChatBot(String botType, String botId) {
        this.sBotType = botType;
        this.sBotID = botId;
    }
}
