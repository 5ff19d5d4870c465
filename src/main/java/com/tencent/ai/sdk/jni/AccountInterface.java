/*
 * Java binding for native account calls in library "jtaisdk": set account fields or a client id,
 * read, clear, and report a client-to-guid relation. The static block loads the library once, and
 * isLoadSuccess reports whether that load returned 0.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryUtils;

/**
 * 设置账户信息接口
 */
public class AccountInterface {

	private static boolean isLoadSuccess = false;

	static
	{
		isLoadSuccess = LibraryUtils.loadLibrary("jtaisdk") == 0;
	}

	public boolean isLoadSuccess()
	{
		return isLoadSuccess;
	}

	/*
	 * 设置账号信息
	 */
	public native int aisdkSetAccount(int type, String openId, String openKey, String accessToken,
			String refreshToken, String payToken, long expiresIn, int flag);

	/*
	 * 根据ClientId设置账号信息
	 */
	public native int aisdkSetAccountByClientId(String clientId, int flag);

	/*
	 * 获取当前的账号信息
	 */
	public native String aisdkGetAccount();

	/*
	 * 清楚当前账号信息
	 */
	public native void aisdkClearAccount();

	public native int aisdkReportRelation(String clientID, String guid);

}
