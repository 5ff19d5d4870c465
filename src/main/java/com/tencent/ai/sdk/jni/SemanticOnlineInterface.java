package com.tencent.ai.sdk.jni;

/**
 * Command codes live in the 2000 range, and 2006 and 2007 are not defined. These fields are
 * mutable statics, so reassigning one changes what cmd() matches.
 */
public class SemanticOnlineInterface {

	/**
	 * 回调消息key定义
	 */
	public static int AISDK_CMD_SEMANTIC_RESULT = 2000;// 纯文本转语义结果回调消息
	/**
	 * Each code is an offset from AISDK_CMD_SEMANTIC_RESULT: result is 2001, error 2002, media
	 * error 2003, complex result 2004, complex error 2005.
	 */
	public static int AISDK_CMD_MEDIA_SEMANTIC_RESULT = AISDK_CMD_SEMANTIC_RESULT + 1;// 语音+文本合成语义结果回调消息
	public static int AISDK_CMD_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 2;// 纯文本转语义错误回调消息
	public static int AISDK_CMD_MEDIA_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 3;// 语音+文本合成语义错误回调消息
	public static int AISDK_CMD_COMPLEX_SEMANTIC_RESULT = AISDK_CMD_SEMANTIC_RESULT + 4;// 语义理解（UNION合成）结果回调消息
	public static int AISDK_CMD_COMPLEX_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 5;// 语义理解（UNION合成）错误回调消息
	/**
	 * 2008 and 2009 skip two slots after the complex error code at 2005.
	 */
	public static final int AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC = AISDK_CMD_SEMANTIC_RESULT + 8;//上传语义文本回调
	public static final int AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 9;//上传语义文本错误回调
	/**
	 * 2010 and 2011 are the results for aisdkOnlineText2SemanticEx.
	 */
	public static final int AISDK_CMD_EX_SEMANTIC_RESULT = AISDK_CMD_SEMANTIC_RESULT + 10;// 语音+图像+文本合成语义结果回调消息
	public static final int AISDK_CMD_EX_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 11;// 语音+图像+文本合成语义错误回调消息

	/**
	 * 语义请求类型
	 */
	public static int AISDK_SEMANTIC_REQ_TYPE_TEXT = 1;// 纯文本转语义请求（不包括语音和图片）
	/**
	 * Request type values, used for example with aisdkCancelSemanticByType.
	 */
	public static int AISDK_SEMANTIC_REQ_TYPE_SEMANTIC = 2;// 语音+文本合成的语义理解
	public static int AISDK_SEMANTIC_REQ_TYPE_COMPLEX_SEMANTIC = 3;// NLU合成语义理解

	/**
	 * 语义请求参数标志位
	 */
	public static int AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION = 0x01;// 清除当前会话 1
	/**
	 * The flags are single bits and can be ORed together, e.g. clear plus not-ASR gives 0x01 |
	 * 0x04 = 5.
	 */
	public static int AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION = 0x02;// 退出当前会话 2
	public static int AISDK_FLAG_SEMANTIC_NOT_ASR = 0x04;// 不做ASR识别 4

	/**
	 * 强制清除会话的标志位 8
	 */
	public static int AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION = 0x08;

	/**
	 * 不保存当前session的标志位 16
	 */
	public static int AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION = 0x10;

	/**
	 * 配置参数定义 
	 */
	public static int AISDK_CONFIG_SEMANTIC_ONLINE_BEGIN = 2000;
	/**
	 * 2001 is the same value as AISDK_CMD_MEDIA_SEMANTIC_RESULT, so only context tells a config
	 * key from a command code.
	 */
	public static int AISDK_CONFIG_SEMANTIC_ENV_TYPE = AISDK_CONFIG_SEMANTIC_ONLINE_BEGIN + 1;// 配置网络环境，0:公网,1:oa

	/**
	 * 判断命令code是否属于当前模块code
	 * 
	 * @param code
	 * @return bool
	 */

	public static boolean cmd(int code)
	{
		// TVSCallBack uses this to route messages to the online handler thread and to the
		// NlpSolution listener, so a new code must be added here too.
		return (AISDK_CMD_SEMANTIC_RESULT == code
				|| AISDK_CMD_MEDIA_SEMANTIC_RESULT == code
				|| AISDK_CMD_COMPLEX_SEMANTIC_RESULT == code
				|| AISDK_CMD_SEMANTIC_ERROR == code
				|| AISDK_CMD_MEDIA_SEMANTIC_ERROR == code || AISDK_CMD_COMPLEX_SEMANTIC_ERROR == code
				|| AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC == code
				|| AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR == code
				|| AISDK_CMD_EX_SEMANTIC_RESULT == code || AISDK_CMD_EX_SEMANTIC_ERROR == code);
	}

	/**
	 * 上传用户自定义语法
	 * 
	 * @param grammar
	 * @param type
	 * @return
	 */
	public native int aisdkUploadSemanticGrammar(String grammar, String type);

	/**
	 * 文本转语义识别
	 * 
	 * @param text
	 * @param lbsInfo
	 * @param flag
	 * @return
	 */
	public native int aisdkOnlineText2Semantic(String text, String lbsInfo,
			int flag);

	/**
	 * 文本转语义识别
	 * 
	 * @param text
	 * @param uploadLbsInfo
	 * @param flag
	 * @return
	 */
	public native int aisdkComplexSemantic2Semantic(String text,
			String uploadLbsInfo, int flag);

	/**
	 * 发起FM请求
	 * 
	 * @param sessionID
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public native int aisdkReqFM(String sessionID, String latitude,
			int longitude);

	/**
	 * 发起音乐请求
	 * 
	 * @param jsonData
	 * @param binary
	 * @return
	 */
	public native int aisdkReqMusic(String jsonData, String binary);

	/**
	 * 取消发送文本解析语义的请求
	 * 
	 * @return
	 */
	public native int aisdkCancelText2Semantic();

	/**
	 * 
	 * 取消指定类型的语义请求
	 * 
	 * @param cmdType
	 * @return
	 */
	public native int aisdkCancelSemanticByType(int cmdType);

	/**
	 * Cancels the request started with the same userData string passed to
	 * aisdkOnlineText2SemanticEx.
	 */
	public native int aisdkCancelSemanticByUserData(String userData);

	/**
	 * Results come back as AISDK_CMD_EX_SEMANTIC_RESULT or AISDK_CMD_EX_SEMANTIC_ERROR.
	 */
	public native int aisdkOnlineText2SemanticEx(String text, String uploadLbsInfo, int flag, String userData, AISDKExtContent[] extContent);
}
