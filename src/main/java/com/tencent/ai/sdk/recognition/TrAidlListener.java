/*
 * Callback contract for session events: results and messages each get a success and a failure
 * callback carrying a code, an operation value, text and the caller's userdata, plus one callback
 * for environment status.
 */
package com.tencent.ai.sdk.recognition;

public abstract interface TrAidlListener {
	
	public abstract void onResult(long type, long oper, int errorCode, String msg, Object userdata);
	public abstract void onResultFailed(long type, long oper, int errorCode, String msg, Object userdata);
	public abstract void onMessage(long msg, long oper, String extMsg, Object userdata);
	public abstract void onMessageFailed(long msg,long oper, String extMsg, Object userdata);
	public abstract void onEnvStatus(boolean isVoiceEnv, int errCode);
}
