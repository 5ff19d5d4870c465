/*
 * Loads the offline semantic engine's three native libraries once, when the class is first used,
 * and declares its native calls. The load result is kept in a static flag, so every instance
 * reports the same state.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryUtils;

/**
 * Offline semantic engine. Its results come back through TVSCallBack under 2006 and 2007, the two
 * codes of the semantic range that SemanticOnlineInterface leaves free.
 */
public class SemanticOfflineInterface {

	private static boolean isLoadSuccess = false;

	static
	{
		// Each library loads only if every one before it returned 0; the first failure stops the
		// chain and leaves the flag false.
		isLoadSuccess = LibraryUtils.loadLibrary("tvad") == 0;
		if(isLoadSuccess){
			isLoadSuccess = LibraryUtils.loadLibrary("sword_asr") == 0;
		}
		if(isLoadSuccess){
			isLoadSuccess = LibraryUtils.loadLibrary("t_vof") == 0;
		}
	}

	public static final int AISDK_CMD_SEMANTIC_RESULT = 2006;
	public static final int AISDK_CMD_SEMANTIC_ERROR = 2007;

	public boolean isLoadSuccess()
	{
		return isLoadSuccess;
	}

	/**
	 * True only for 2006 and 2007, which lets callback code pick out this engine's messages.
	 */
	public static boolean cmd(int code)
	{
		return AISDK_CMD_SEMANTIC_RESULT == code || AISDK_CMD_SEMANTIC_ERROR == code;
	}

	public native void aisdkSetLogLevel(String logPath, int logLevel, int fileLevel);

	public native int aisdkOfflineInitSemantic(String dataPath, TVSCallBack cb);

	public native int aisdkStartOfflineInitSemantic(String dataPath, TVSCallBack cb);

	public native int aisdkStartOfflineAnalyze(String text, String requestId);

	public native int aisdkUploadSemanticGrammar(String grammar);
}
