/*
 * Text reply data: spoken, displayed and TTS text, a message id and an autoplay flag that is off
 * by default.
 */
package com.tencent.ai.voiceservice.scenes.base.data;

/**
 * 文本类型的场景数据
 */

public class TextData extends SceneData {
    public String speakText;
    public String displayText;
    public String ttsText;
    public int messageId;
    public boolean autoPlay = false;

    /**
     * Appends speakText, ttsText and messageId after the base string; displayText and autoPlay are
     * left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("[");
        sb.append("speakText: ").append(speakText);
        sb.append(", ttsText: ").append(ttsText);
        sb.append(", messageID: ").append(messageId);
        sb.append("]");
        return sb.toString();
    }
}
