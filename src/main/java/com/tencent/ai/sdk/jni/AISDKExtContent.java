package com.tencent.ai.sdk.jni;

/**
 * Extra content (voice or image) sent with a text-to-semantic request; handed as is to the native
 * aisdkOnlineText2SemanticEx.
 */
public class AISDKExtContent {
}
