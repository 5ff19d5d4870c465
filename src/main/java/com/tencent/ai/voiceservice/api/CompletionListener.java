/*
 * Single done callback; registerCompletionListener hands it to CCService at key 18.
 */
package com.tencent.ai.voiceservice.api;

public interface CompletionListener {
    void notifyDone();
}
