package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryUtils;

public class CommonInterface {

	private static boolean isLoadSuccess = false;

	static
	{
		// A nonzero return from loadLibrary leaves this false and every native method below would
		// then fail when called.
		isLoadSuccess = LibraryUtils.loadLibrary("jtaisdk") == 0;
	}

	public boolean isLoadSuccess()
	{
		return isLoadSuccess;
	}
	// ==========================
	// 错误码定义
	// ==========================
	public static final int AISDK_RESULT_OK = 0;
	/**
	 * Codes run from 1 to 7, then 9 and 10; no constant here uses 8.
	 */
	public static final int AISDK_ERROR_COMMON_UNKNOWN_ERROR = 1;
	public static final int AISDK_ERROR_COMMON_NOT_INITIALIZED = 2;
	public static final int AISDK_ERROR_COMMON_INTERNAL_ERROR = 3;
	public static final int AISDK_ERROR_COMMON_VOICE_TIMEOUT = 4;
	public static final int AISDK_ERROR_COMMON_NETWORK_FAIL = 5;
	public static final int AISDK_ERROR_COMMON_NETWORK_RESPONSE_FAIL = 6;
	public static final int AISDK_ERROR_COMMON_NETWORK_TIMEOUT = 7;
	public static final int AISDK_ERROR_COMMON_PARAM_INVALID = 9;
	public static final int AISDK_ERROR_COMMOM_SERVICE_RESP = 10;

	// ==========================
	// 回调相关
	// ==========================

	// 事件回调ID
	public static final int AISDK_CALLBACK_MSGID = -999;

	// ==========================
	// 配置相关
	// ==========================

	// 配置字段
	public static final int AISDK_CONFIG_COMMON_BEGIN = 0x0000;
	/**
	 * Values for this key are the strings below, not ints: formal is "0", test is "1".
	 */
	public static final int AISDK_CONFIG_ENV_TYPE = 0x0001; // 包括开发和正式

	// 配置值, use String

	public static final String AISDK_CONFIG_VALUE_ENV_TYPE_FORMAL = "0";
	public static final String AISDK_CONFIG_VALUE_ENV_TYPE_TEST = "1";

	// Text to Speech TC
	public static final int AISDK_CONFIG_TTS_TYPE = 0x0002;
	/**
	 * 音频格式 Audio Format
	 */
	public static final int AISDK_CONFIG_AUDIO_FORMAT = 0x0003;

	/**
	 * Config keys share the int space with other modules, which start their own ranges at 2000,
	 * 4000 and 6000.
	 */
	public static final int AISDK_CONFIG_REQ_TIMEOUT = 0x0004;
	// VAD灵敏度
	public static final int AISDK_CONFIG_VAD_RATION = 0x0005; // VAD

	// 日志与调试 TC
	public static final int AISDK_CONFIG_LOG_LEVEL = 0x0006;

	public static final int AISDK_CONFIG_VOICE_ENGINE = 0x0007;

	public static final int AISDK_CONFIG_TTS_ENGINE = 0x0008;

	public static final int AISDK_CONFIG_LBS_DATA = 0x0009;

	public static final int AISDK_CONFIG_ASR_DOMAIN = 0x000A;

	public static final int AISDK_CONFIG_CHAT_BOT = 0x000B;

	/**
	 * appKey和Token
	 */
	public static final int AISDK_CONFIG_APP_KEY_AND_TOKEN = 0x000C;
	/**
	 * Keys 0x000D and 0x000E are not defined here; the next defined keys are 0x000F, 0x0010,
	 * 0x0011 and 0x0013.
	 */
	public static final int AISDK_CONFIG_GUID = 0x000F;
	public static final int AISDK_CONFIG_QUA = 0x0010;
	
	/**
	 * 网络状态
	 */
	public static final int AISDK_CONFIG_NETWORK_STATUS = 0x0013;

	/**
	 * 信号输出日志时间 Config key for time format set in logcat output.
	 */
	public static final int AISDK_CONFIG_LOG_TIME_FORMAT = 0x0011;

	/**
	 * Log level values are passed as strings, with "1" for none up to "5" for debug, so a higher
	 * value means more output.
	 */
	public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_NONE = "1";
	public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_ERROR = "2";
	public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_WARN = "3";
	public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_INFO = "4";
	public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_DEBUG = "5";

	/**
	 * 配置类型为String
	 */
	public static final String AISDK_CONFIG_VALUE_ENABLE = "1";
	public static final String AISDK_CONFIG_VALUE_DISABLE = "0";


	/**
	 * Engine type values are strings from "0" to "5" and go with AISDK_CONFIG_VOICE_ENGINE or
	 * AISDK_CONFIG_TTS_ENGINE.
	 */
	public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_NONE = "0";
	public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BAIDU = "1";
	public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_WX = "2";
	public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_IFLY = "3";
	public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_YIYA = "4";
	public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BETA = "5";


	public static final String AISDK_CONFIG_VALUE_TTS_TYPE_MP3 = "0";
	public static final String AISDK_CONFIG_VALUE_TTS_TYPE_WAV = "1";
	public static final String AISDK_CONFIG_VALUE_TTS_TYPE_AMR = "2";

	public native String aisdkGetVersion();

	public native int setCallback(TVSCallBack callBack);

	/**
	 aisdkInit should be called before all other functions
	 @param model         产品id
	 @param guid          client唯一id
	 @param channel       安装渠道
	 @param bundleId      BundleID
	 @return 0
	 **/
	public native int aisdkInit(String model, String guid,
			String channel, String bundleId);


	public native String aisdkGetConfig(int key);
	/**
	 * Takes the key in decimal form, so "10" matches 0x000A. This overload also accepts
	 * ASR_DOMAIN, which the int overload does not. A null key gives false.
	 */
	public static boolean isAiConfig(String key)
	{
		return String.valueOf(AISDK_CONFIG_COMMON_BEGIN).equals(key)
				|| String.valueOf(AISDK_CONFIG_ENV_TYPE).equals(key)
				|| String.valueOf(AISDK_CONFIG_TTS_TYPE).equals(key)
				|| String.valueOf(AISDK_CONFIG_AUDIO_FORMAT).equals(key)
				|| String.valueOf(AISDK_CONFIG_REQ_TIMEOUT).equals(key)
				|| String.valueOf(AISDK_CONFIG_VAD_RATION).equals(key)
				|| String.valueOf(AISDK_CONFIG_LOG_LEVEL).equals(key)
				|| String.valueOf(AISDK_CONFIG_VOICE_ENGINE).equals(key)
				|| String.valueOf(AISDK_CONFIG_TTS_ENGINE).equals(key)
				|| String.valueOf(AISDK_CONFIG_ASR_DOMAIN).equals(key);
	}


	/**
	 * 判断该key是不是ai业务范围内的配置
	 * 
	 * @param key
	 * @return
	 */
	public static boolean isAiConfig(int key)
	{
		// This list differs from the String overload because ASR_DOMAIN (0x000A) is left out, so
		// the two can disagree for the same key.
		return AISDK_CONFIG_COMMON_BEGIN == key
				|| AISDK_CONFIG_ENV_TYPE == key || AISDK_CONFIG_TTS_TYPE == key
				|| AISDK_CONFIG_AUDIO_FORMAT == key
				|| AISDK_CONFIG_REQ_TIMEOUT == key
				|| AISDK_CONFIG_VAD_RATION == key
				|| AISDK_CONFIG_LOG_LEVEL == key
				|| AISDK_CONFIG_VOICE_ENGINE == key
				|| AISDK_CONFIG_TTS_ENGINE == key;
	}


	/**
	 设置配置项
	 @param key     配置字段
	 @param value   配置值
	 @return 0
	 **/
	public native int aisdkSetConfig(int key, String value);


	/**
	 aisdkSetQUA
	 @param model            String 机型型号
	 @param osVersion        String 操作系统版本号
	 @param channel          String 安装渠道
	 @param protocolVersion  String 协议版本
	 @param sdkVersion       String sdk版本
	 @param guid             String client唯一id
	 **/
	public native void aisdkSetQUA(String model, String osVersion, String channel,
			String protocolVersion, String sdkVersion, String guid);
	
	
	  /** 
	 * set the response version. 
	 *  
	 * if some api changed but compatible, we will develop a new structure with "V2" => 
	 * aisdk_result_st_v2. we will send response struction base on the version set by 
	 * this API. if some api changed and not compatible, you must set the version manually.
	 *  
	 * @param version the response struction version, begin from 1; 
	 *  
	 * @return return 0 means set version success;  
	 */  
	public native int aisdkSetRspVersion(int version);
	
	
	/**
	 * Channel can also be passed through aisdkInit and aisdkSetQUA.
	 */
	public native int aisdkSetChannel(String channel);
	
	/** 
		 *  反初始化aisdk
		 * @return                错误码
		 */
	public native int aisdkRelease();

}
