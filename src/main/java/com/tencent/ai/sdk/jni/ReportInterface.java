package com.tencent.ai.sdk.jni;

/**
 * 媒体播放状态上报接口
 */
public class ReportInterface {

	/**
	 * 播放开始上报
	 * 
	 * @param context
	 */
	public native int aisdkReportMediaStarted(String context);

	/**
	 * 接收到关闭指令关闭上报
	 * 
	 * @param context
	 * @param offset
	 */
	public native int aisdkReportMediaStopped(String context, long offset);

	/**
	 * 播放结束上报
	 * 
	 * @param context
	 * @param offset
	 */
	public native int aisdkReportMediaFinished(String context, long offset);

}
