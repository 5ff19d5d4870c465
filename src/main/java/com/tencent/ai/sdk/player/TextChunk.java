package com.tencent.ai.sdk.player;

/**
 * One piece of a long TTS text, sent to the engine on its own; end marks the last piece.
 */
public class TextChunk {
    public String text;
    public int msgId;
    public int taskId;
    public boolean end;
}
