/*
 * Routes package log messages, with or without a throwable, to TafLoggerCenter at info level.
 */
package com.qq.taf.net;

import com.qq.taf.proxy.TafLoggerCenter;

/**
 * <p>日志记录器</p>
 *
 */
public abstract class Logger {

	public static void log(String message){
		TafLoggerCenter.info(message);
	}
	
	public static void log(String message, Throwable t){
		TafLoggerCenter.info(message, t);
	}
	
}
