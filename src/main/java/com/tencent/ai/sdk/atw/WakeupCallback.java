/*
 * Receives each wakeup response that the engine reports.
 */
package com.tencent.ai.sdk.atw;

import java.io.Serializable;

public  interface WakeupCallback extends Serializable {
	public void onWakeup(final WakeupRsp rsp);
}
