/*
 * Client callbacks for the init outcome with its code and for each wakeup.
 */
package com.tencent.ai.sdk.atw;

public interface IAtwListener {
	void onAtwInited(boolean success, int i);
	void onAtwWakeup(WakeupRsp rsp);
}
