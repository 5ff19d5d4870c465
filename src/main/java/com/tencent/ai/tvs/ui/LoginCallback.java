/*
 * Callback for login results, overall or per platform, each carrying an int and a TvsResult.
 */
package com.tencent.ai.tvs.ui;

import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.comm.TvsResult;

public interface LoginCallback {
	void onLoginResult(int i, TvsResult t);
	void onPlatformLoginResult(ELoginPlatform eLoginPlatform, int i, TvsResult t);
}
