package com.tencent.ai.sdk.jni;

/**
 * 在线TTS接口
 */
public class TtsOnlineInterface {

	// 在线tts回调 command id定义
	public static final int AISDK_CMD_TTS_RESULT = 4000;
	/**
	 * 4001. The TTS config range starts at the same value 4000, so key and command share numbers.
	 */
	public static final int AISDK_CMD_TTS_ERROR = AISDK_CMD_TTS_RESULT + 1;

	// TTS配置定义
	public static final int AISDK_CONFIG_TTS_ONLINE_BEGIN = AISDK_CMD_TTS_RESULT;// 常量;
	public static final int AISDK_CONFIG_TTS_VOLUME = AISDK_CONFIG_TTS_ONLINE_BEGIN + 1; // 配置播放音量
	public static final int AISDK_CONFIG_TTS_ENV_TYPE = AISDK_CONFIG_TTS_ONLINE_BEGIN + 2;// 配置网络环境，0:正式环境，1:测试环境。
	/**
	 * ROLE is a non-final static, so reassigning it changes what isTTSConfig() accepts.
	 */
	public static int AISDK_CONFIG_TTS_ROLE = AISDK_CONFIG_TTS_ONLINE_BEGIN + 3;// 发音人选择
    public static int AISDK_CONFIG_TTS_ONLINE_END = 4999;// 常 量;

	//TTS回调消息定义
	public static final int AISDK_RESULT_CODE_TTS_DATA = 0; // TTS返回的数据
	/**
	 * Result codes inside a TTS_RESULT message: 1 marks the final packet of the stream.
	 */
	public static final int AISDK_RESULT_CODE_TTS_LAST_DATA = 1; // 最后一个包

	/**
	 * 判断配置key是否属于在线TTS配置
	 * 
	 * @param code
	 * @return bool
	 */
	public static boolean isTTSConfig(int code)
	{
		// Only 4001 to 4003 count as config keys; the other values up to ONLINE_END are not
		// recognized.
		return AISDK_CONFIG_TTS_ROLE == code
				|| AISDK_CONFIG_TTS_ENV_TYPE == code
				|| AISDK_CONFIG_TTS_VOLUME == code;
	}
	/**
	 * 判断命令code是否属于当前模块code
	 * 
	 * @param code
	 * @return bool
	 */
	public static boolean cmd(int code)
	{
		return AISDK_CMD_TTS_RESULT == code || AISDK_CMD_TTS_ERROR == code;
	}

	/**
	 * 在线合成音频
	 * 
	 * @param content
	 * @param extend  用来做userData
	 * @return
	 */
	public native int aisdkText2Speech(String content, String extend);

	/**
	 * 取消合成音频
	 * 
	 * @return
	 */
	public native int aisdkCancelText2Speech();
}
