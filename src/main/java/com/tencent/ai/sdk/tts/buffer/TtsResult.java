/*
 * Holds one text-to-speech result for the tts.buffer package: a result code, text that grows one
 * character at a time, finished and end-of-speech flags, and a mode value.
 */
package com.tencent.ai.sdk.tts.buffer;

/**
 * TTS结果
 */

class TtsResult {
    private int resultCode;
    private String text;
    private boolean finished;
    private boolean endOfSpeech;
    private int mode;

    TtsResult() {
        resultCode = -1;
        text = "";
        finished = false;
        endOfSpeech = false;
        mode = 2;
    }

    /**
     * Treats null text as empty, appends the character and returns the whole text so far; for
     * example "ab" plus 'c' gives and returns "abc".
     */
    String appendChar(char character) {
        if (text == null) {
            text = "";
        }

        text += character;
        return text;
    }

    int getResultCode() {
        return resultCode;
    }

    void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    String getText() {
        return text;
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    boolean isFinished() {
        return finished;
    }

    boolean isEndOfSpeech() {
        return endOfSpeech;
    }

    void setEndOfSpeech(boolean endOfSpeech) {
        this.endOfSpeech = endOfSpeech;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

}
