/*
 * Binds offline speech recognition, which is spread across three native libraries, and defines the
 * command codes 5000–5008 that it reports back. The static block loads "tvad", then "sword_asr",
 * then "t_vof", each only if the previous load returned 0, so isLoadSuccess is true only when all
 * three loaded. Results arrive through the TVSCallBack given to aisdkStartOfflineInitVoice, which
 * queues these codes on its offline thread and, through cmd(), routes them to the
 * OfflineVoiceManager listener.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryUtils;

/**
 * 离线语音识别接口
 */
public class VoiceOfflineInterface {
	private static boolean isLoadSuccess = false;

	static
	{
		isLoadSuccess = LibraryUtils.loadLibrary("tvad") == 0;

		// After a failure no further library is tried; for example, if "sword_asr" returns
		// nonzero, "t_vof" is never loaded and the flag stays false.
		if(isLoadSuccess){
			isLoadSuccess = LibraryUtils.loadLibrary("sword_asr") == 0;
		}
		if(isLoadSuccess){
			isLoadSuccess = LibraryUtils.loadLibrary("t_vof") == 0;
		}
	}

	public boolean isLoadSuccess()
	{
		return isLoadSuccess;
	}

	public native void aisdkSetLogLevel(String logPath, int logLevel,
	        int fileLevel);

	public native int aisdkStartOfflineInitVoice(String cfg_path,
	        TVSCallBack cb);

	public native void aisdkStartOfflineSetVadSilTime(int vad_sil_time);

	public native void aisdkStartOfflineSetVadSilTimeout(int vad_sil_timeout);

	public native int aisdkStartOfflineStartVoice(String json, boolean enableVad,
			String modelPath);

	public native int aisdkStartOfflineAppendAudioData(byte[] audio_data,
	        int dataLen);

	public native int aisdkStartOfflineStopVoice();

	public native int aisdkCancelOfflineVoice2Text();

	public native int aisdkStartOfflineCreateDict();

	public native int aisdkStartOfflineReleaseDict();

	public native int aisdkStartOfflineUpdateDict(String dictPath, UserInfo info);

	public native int aisdkStartOfflineSetTvwKeyWords(UserInfo info);

	final static public int AISDK_CMD_OFFLINE_RECO_START = 5000;
	/** 检测到语音开始 */
	final static public int AISDK_CMD_OFFLINE_RECO_SPEECH_START = 5001;
	/** 检测到语音结束 */
	final static public int AISDK_CMD_OFFLINE_RECO_SPEECH_END = 5002;
	/** 返回离线识别结果 */
	final static public int AISDK_CMD_OFFLINE_RECO_RESULT = 5003;
	/** 返回离线中间识别结果 */
	final static public int AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT = 5004;
	/** 返回实时音量 */
	final static public int AISDK_CMD_OFFLINE_RECO_DATA_VOLUME = 5005;
	/** 返回离线识别取消 */
	final static public int AISDK_CMD_OFFLINE_RECO_CANCELED = 5006;
	/** 处理时间太长超时 */
	final static public int AISDK_CMD_OFFLINE_RECO_TIMEOUT = 5007;
	/** 语音处理报错 */
	final static public int AISDK_CMD_OFFLINE_RECO_ERROR = 5008;

	/**
	 * Codes 5000–5008 form a contiguous block, so this acts as a range check; a new offline code
	 * must also be added here, or TVSCallBack will not route it to OfflineVoiceManager.
	 */
	public static boolean cmd(int code)
	{
		return AISDK_CMD_OFFLINE_RECO_START == code
				|| AISDK_CMD_OFFLINE_RECO_SPEECH_START == code
				|| AISDK_CMD_OFFLINE_RECO_SPEECH_END == code
				|| AISDK_CMD_OFFLINE_RECO_RESULT == code
				|| AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT == code
				|| AISDK_CMD_OFFLINE_RECO_DATA_VOLUME == code
				|| AISDK_CMD_OFFLINE_RECO_CANCELED == code
				|| AISDK_CMD_OFFLINE_RECO_TIMEOUT == code
				|| AISDK_CMD_OFFLINE_RECO_ERROR == code;
	}

}
