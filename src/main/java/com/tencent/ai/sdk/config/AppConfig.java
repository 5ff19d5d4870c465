/*
 * Process-wide static holder for the app key, token and device name.
 */
package com.tencent.ai.sdk.config;

import android.text.TextUtils;

import com.tencent.ai.sdk.utils.LogUtils;

public class AppConfig {
	private static String appKey = null;
	private static String token = null;
	private static String deviceName = null;

	/**
	 * All three values are stored together; if any is null or empty, all three are cleared to null
	 * and isConfigured becomes false.
	 */
	public static void setConfig(String key, String tk, String deviceId) {
		LogUtils.debug("AIConfigParser", "appkey = " + key + ", token = " + (TextUtils.isEmpty(tk) ? tk : "***") + ", deviceName = " + deviceId);
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(tk) || TextUtils.isEmpty(deviceId)) {
			appKey = null;
			token = null;
			deviceName = null;
		} else {
			appKey = key;
			token = tk;
			deviceName = deviceId;
		}
	}

	/**
	 * True only when both key and token are non-null and non-empty; the device name plays no part.
	 */
	public static boolean isConfigured() {
		return !isEmpty(appKey) && !isEmpty(token);
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getToken() {
		return token;
	}

	public static String getDeviceName() {
		return deviceName;
	}

	public static void setDeviceName(String value) {
		if (value == null) {
			value = "";
		}
		deviceName = value;
	}

	/**
	 * Null becomes the empty string, which isConfigured still treats as not configured.
	 */
	public static void setAppKeyAndToken(String ak, String tn) {
		if (ak == null) {
			ak = "";
		}

		if (tn == null) {
			tn = "";
		}

		appKey = ak;
		token = tn;
	}

	public static boolean isEmpty(String str) {
		return null == str || "".equals(str);
	}

}
