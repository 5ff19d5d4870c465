/*
 * Declares the numeric protocol for online speech recognition: command codes that native code
 * sends back through TVSCallBack, config keys, request flags, and the native entry points to start
 * a session, push audio, stop and cancel. TVSCallBack calls cmd() to place these codes on its
 * online handler thread and then route them to the NlpSolution listener. This class loads no
 * library itself, so its native methods depend on one loaded elsewhere.
 */
package com.tencent.ai.sdk.jni;

public class VoiceOnlineInterface {

	/**
	 * 在线语音distinguish error错误定义
	 */
	public static final int AISDK_ERROR_ONLINE_RECO_NOT_STARTED = 6000;
	/**
	 * These error values equal AISDK_CMD_ONLINE_RECO_START, AISDK_CMD_ONLINE_RECO_SPEECH_START and
	 * the first config keys, so a bare 6000 or 6001 means different things by context; cmd()
	 * always treats such a value as a command.
	 */
	public static final int AISDK_ERROR_ONLINE_RECO_CREATE_HANDLE_FAILED = 6001;

	/**
	 * 在线语音distinguish回调消息定义
	 */
	public static final int AISDK_CMD_ONLINE_RECO_START = 6000;
	/** 检测到语音开始 */
	public static final int AISDK_CMD_ONLINE_RECO_SPEECH_START = 6001;
	/** 检测到语音结束 */
	public static final int AISDK_CMD_ONLINE_RECO_SPEECH_END = 6002;
	/** 返回在线识别结果 */
	public static final int AISDK_CMD_ONLINE_RECO_RESULT = 6003;
	/** 返回在线中间识别结果 */
	public static final int AISDK_CMD_ONLINE_RECO_INTERMEDIATE_RESULT = 6004;
	/** 返回实时音量 */
	public static final int AISDK_CMD_ONLINE_RECO_DATA_VOLUME = 6005;
	/** 返回在线识别取消 */
	public static final int AISDK_CMD_ONLINE_RECO_CANCELED = 6006;
	/** 处理时间太长超时 */
	public static final int AISDK_CMD_ONLINE_RECO_TIMEOUT = 6007;
	/** 语音处理报错 */
	public static final int AISDK_CMD_ONLINE_RECO_ERROR = 6008;

	/**
	 * 在线语音distinguish配置定义
	 */
	public static final int AISDK_CONFIG_VOICE_ONLINE_BEGIN = 6000;
	public static final int AISDK_CONFIG_VOICE_ONLINE_TIMEOUT = 6001; // 配置语音处理超时时间,单位:毫秒。
	public static final int AISDK_CONFIG_VOICE_ONLINE_MORESPEECH_TIMEOUT = 6002;//配置多次发声超时时间,单位:毫秒
	public static final int AISDK_CONFIG_VOICE_ONLINE_ENABLE_CLOUDVAD = 6003; // 配置云端静音检测,
																				// 0:不检测, 1:检测。
	public static final int AISDK_CONFIG_VOICE_ONLINE_ENABLE_CALCULATE_VOLUME = 6004; // 配置语音分贝计算,
																				// 0:不检测, 1:检测。
	public static final int AISDK_CONFIG_VOICE_VAD_SILENT_MAX = 6005; // 配置VAD静音时长,单位:毫秒。
	public static final int AISDK_CONFIG_VOICE_ONLINE_LANGUAGE_TYPE = 6006;//配置语种
	public static int AISDK_CONFIG_VOICE_SAVE_SPEECH = 6007;//配置是否保存语音
	public static int AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT = 6008;
	public static int AISDK_CONFIG_VOICE_ONLINE_SIL_TIME = 6009;
	public static int AISDK_CONFIG_VOICE_ONLINE_USER_LOCAL_VAD = 6010;
	public static final int AISDK_CONFIG_VOICE_ENV_TYPE = 6012;// 配置网络环境，0:正式环境，1:测试环境。

	/**
	 * 在线语音distinguishflag定义
	 */
	public static final int AISDK_FLAG_ONLINE_RECO_CLEAR_PREV_SESSION = 0x01;
	/**
	 * The flags are distinct single bits, so they combine with |; for example, CLEAR_PREV_SESSION
	 * | MANUAL_MODE = 0x03.
	 */
	public static final int AISDK_FLAG_ONLINE_RECO_MANUAL_MODE = 0x02;

	/**
	 * 判断命令code是否属于当前模块code
	 * 
	 * @param code
	 * @return bool
	 */
	public static boolean cmd(int code)
	{
		// Only command codes 6000–6008 match, and config keys or error codes with the same values
		// match as well, since only the number is compared.
		return AISDK_CMD_ONLINE_RECO_START == code
				|| AISDK_CMD_ONLINE_RECO_SPEECH_START == code
				|| AISDK_CMD_ONLINE_RECO_SPEECH_END == code
				|| AISDK_CMD_ONLINE_RECO_RESULT == code
				|| AISDK_CMD_ONLINE_RECO_INTERMEDIATE_RESULT == code
				|| AISDK_CMD_ONLINE_RECO_DATA_VOLUME == code
				|| AISDK_CMD_ONLINE_RECO_CANCELED == code
				|| AISDK_CMD_ONLINE_RECO_TIMEOUT == code
				|| AISDK_CMD_ONLINE_RECO_ERROR == code;
	}

	/**
	 * 开始在线语音distinguish
	 * 
	 * @param lbs
	 * @param flag
	 * @return errcode
	 */
	public native int aisdkStartOnlineVoice2Text(String lbs, int flag);

	/**
	 * 输入在线语音distinguish数据
	 * 
	 * @param buf
	 * @param len
	 * @return
	 */
	public native int aisdkInputOnlineVoice2TextAudioData(byte[] buf, int len);

	/**
	 * 告知切割结束（最后一bao语音数据交由SDK处理）
	 * 
	 * @return
	 */
	public native int aisdkStopOnlineVoice2Text();

	/**
	 * 取消onlinevoicedistinguish
	 * 
	 * @return
	 */
	public native int aisdkCancelOnlineVoice2Text();

}
