package com.tencent.ai.sdk.player;

import com.tencent.ai.sdk.tts.ITtsListener;

import java.util.LinkedList;

/**
 * One TTS request: its text, listener and the chunks of the text still to be synthesized.
 * streamStarted is true until the first audio of the request is played.
 */
public class SpeechRequest {
    public int msgId = -1;
    public String audioType;
    public String text;
    public ITtsListener listener;
    public boolean streamStarted = true;
    private final LinkedList<TextChunk> chunks = new LinkedList<TextChunk>();

    /**
     * Adds the chunk at the end of the queue, or at its head when atEnd is false.
     */
    public synchronized void addChunk(TextChunk chunk, boolean atEnd) {
        // With atEnd false, the chunk is the next one pollChunk(true) returns.
        if (atEnd) {
            chunks.addLast(chunk);
        } else {
            chunks.addFirst(chunk);
        }
    }

    /**
     * Takes the chunk at the head of the queue (or at its end when fromHead is false); null when
     * the queue is empty.
     */
    public synchronized TextChunk pollChunk(boolean fromHead) {
        // Synchronized with addChunk so the queue can be filled and drained from different
        // threads.
        return fromHead ? chunks.pollFirst() : chunks.pollLast();
    }

    /**
     * With countAll, true while any chunk is queued; otherwise true while a chunk other than the
     * last one is queued.
     */
    public synchronized boolean hasMoreChunks(boolean countAll) {
        // Example: with one chunk queued, countAll true gives true and false gives false.
        return countAll ? !chunks.isEmpty() : chunks.size() > 1;
    }
}
