/*
 * Binds the offline text-to-speech engine in the native library "ttsof", which is loaded once when
 * the class is initialised; isLoadSuccess reports whether that load returned 0. Results come back
 * through the TVSCallBack passed to aisdkTTSCreate, and cmd() lets that callback recognise codes
 * 3000 and 3001 as belonging to this module.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryUtils;

public class TTSOfflineInterface {
	private static boolean loadSuccess = false;

	static
	{
		loadSuccess = LibraryUtils.loadLibrary("ttsof") == 0;
	}

	public boolean isLoadSuccess()
	{
		return loadSuccess;
	}

	public final static int AISDK_CMD_TTS_RESULT = 3000;
	public final static int AISDK_CMD_TTS_ERROR = 3001;

	public final static int AISDK_RESULT_CODE_TTS_BEGIN = 0;
	public final static int AISDK_RESULT_CODE_TTS_DATA = 1;
	public final static int AISDK_RESULT_CODE_TTS_END = 2;

	/**
	 * 判断命令code是否属于当前模块code
	 * 
	 * @param code
	 * @return
	 */
	public static boolean cmd(int code)
	{
		// Neither code matches an online module's cmd(), so TVSCallBack queues both on its offline
		// thread.
		return AISDK_CMD_TTS_RESULT == code || AISDK_CMD_TTS_ERROR == code;
	}

	/**
	 * 初始化离线TTS组建
	 * 
	 * @param assetsPath
	 * @param callBack
	 * @return
	 */
	public native int aisdkTTSCreate(String assetsPath, TVSCallBack callBack);

	/**
	 * 销毁离线TTS组建
	 * 
	 * @return
	 */
	public native int aisdkTTSDestroy();

	/**
	 * 
	 * @param content
	 * @param priority
	 * @return
	 */
	public native int aisdkTTSSynthesize(String content, int priority);

	/**
	 * 设置播音员
	 * 
	 * @param speaker
	 */
	public native int aisdkTTSSetSpeaker(int speaker);

	/**
	 * 停止离线TTS
	 * 
	 * @return
	 */
	public native int aisdkTTSCancel();
}
