/*
 * Scene data for a card reply: style, id, text and a completion flag.
 */
package com.tencent.ai.voiceservice.scenes.base.data;

/**
 * 卡片类型场景数据
 */

public class CardData extends SceneData {
    public int cardStyle;
    public int cardId;
    public String cardText;
    public boolean cardComplete;
}
