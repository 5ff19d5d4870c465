/*
 * Unchecked exception for the package; both raise methods always throw, so callers can rethrow any
 * Throwable, checked ones included, in one call.
 */
package com.qq.taf.net;

/**
 * <p>异常类</p>
 *
 */
public class Exception extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public Exception(String message){
		super(message);
	}
	
	public Exception(Throwable cause){
		super(cause);
	}
	
	public static void raise(String message){
		throw new Exception(message);
	}

	public static void raise(Throwable cause){
		throw new Exception(cause);
	}
	
}
